/*
 * Two hooks for a dialog: one on click, one on finish.
 */
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    public void onClick();
    public void onFinish();
}
