/*
 * Reports soft keyboard shows, with their height, and keyboard hides.
 */
package util;

public interface OnSoftKeyBoardChangeListener {
    void keyBoardShow(int height);
    void keyBoardHide();

}
