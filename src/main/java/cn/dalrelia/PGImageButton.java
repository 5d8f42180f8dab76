/*
 * An ImageButton with the same click handling: setOnClickListener makes the view clickable and
 * keeps the listener privately, and performClick sends an accessibility click event, then plays
 * the keypress sound at half volume and calls the listener when one is set.
 */
package cn.dalrelia;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageButton;

public class PGImageButton extends ImageButton {
    private View.OnClickListener m_OnClickListener = null;
    private Context m_context = null;

    public PGImageButton(Context context) {
        super(context);
        m_context = context;
    }

    @Override
    public boolean performClick() {
        // Stays true unless no listener is stored; the accessibility event goes out in both cases.
        boolean handled = true;
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);

        if (m_OnClickListener != null) {
            AudioManager am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
            float audioMaxVolumn = 0.5f;
            am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD, audioMaxVolumn);

            m_OnClickListener.onClick(this);
        } else
            handled = false;

        return handled;
    }

    public void setOnClickListener(View.OnClickListener l) {
        if (!isClickable())
            setClickable(true);
        m_OnClickListener = l;
    }
}
