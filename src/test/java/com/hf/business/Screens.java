/*
 * Turns a view tree into what a user sees. visibleText walks the tree depth first and collects the
 * text of each visible TextView, one per line. save draws the view into an ARGB bitmap and writes
 * it as a PNG under target/screens.
 */
package com.hf.business;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** What a person sees: the visible texts of a view tree, and a PNG of it (needs @GraphicsMode(NATIVE)). */
final class Screens {
    private Screens() {}

    static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        // trim drops the newline that follows the last collected text.
        return out.toString().trim();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is invisible or gone ends the walk for its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText contributes its hint instead, while an empty plain TextView adds
            // nothing.
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) text = tv.getHint();
            if (text.length() > 0) out.append(text).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in index order, so the lines follow the layout's child order.
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    static File save(View view, String name) throws IOException {
        // The bitmap takes the view's current size, so the view must already be laid out; a width
        // or height of zero makes createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        File dir = new File("target/screens");
        // The result of mkdirs is ignored: a directory that already exists is fine, and any other
        // failure shows up when the stream opens.
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
