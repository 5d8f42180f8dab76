// Plain stand-in for the licensed vendor secure-keyboard field cn.dalrelia.DalreLiaEdit, which is not rebuilt.
// Its licence check refuses every licence, so the keyboard stays locked: it takes no input and gives no output.
package cn.dalrelia;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DalreLiaEdit extends EditText {

    public DalreLiaEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        // locked: neither the system keyboard nor keys type into it
        setKeyListener(null);
    }

    /** The vendor licence is checked here; every licence is refused. */
    public static void setLicense(String license) {
    }

    public void setEncrypt(boolean encrypt) {
    }

    public void useNumberPad(boolean numberPad) {
    }

    public void setButtonPress(boolean press) {
    }

    public void setButtonPressAnim(boolean anim) {
    }

    public void setCipherKey(String key) {
    }

    public void setPublicKey(String key) {
    }

    public void setEccKey(String key) {
    }

    public void setMaxLength(int maxLength) {
    }

    public void setKeyBoardShowAction(doAction action) {
    }

    public void setKeyBoardHideAction(doAction action) {
    }

    /** Without a licence no keyboard is bound: nothing shows, so the show/hide actions never run. */
    public void initDalreLiaKeyBoard() {
    }

    public boolean isKeyBoardShowing() {
        return false;
    }

    /** The ciphertext of the input: none. */
    public String getOutput1() {
        return "";
    }

    /** The MD5 of the input: none. */
    public String getOutput2() {
        return "";
    }

    /** The length of the input: 0. */
    public int getOutput3() {
        return 0;
    }

    public String getEncryptPIN() {
        return "";
    }

    public String getDecryptPIN() {
        return "";
    }

    /** {kinds of characters in the input, 0 if strong}: no input, so {0, 1} (not strong). */
    public int[] getPassLevel() {
        return new int[]{0, 1};
    }

    /** Whether the input matches the required pattern: there is no input. */
    public boolean checkMatch() {
        return false;
    }

    public void clear() {
        setText("");
    }
}
