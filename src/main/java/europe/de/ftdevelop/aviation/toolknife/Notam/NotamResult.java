/*
 * Holds the text of one notam with two flags, active and read, that callers get and set; the class
 * is Serializable, so whole instances can be serialized.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import java.io.Serializable;

/**
 * This class stores one notam held in the listview for the notamresult
 */
@SuppressWarnings("serial")
public class NotamResult implements Serializable {
    private String mText;
    private boolean mIsActive;
    private boolean mIsRead = false;

    /**
     * This form leaves the notam inactive; with either constructor it starts unread, since mIsRead
     * changes only through SetIsRead.
     */
    public NotamResult(String pText) {
        mText = pText;
        mIsActive = false;
    }

    public NotamResult(String pText, boolean pIsActive) {

        mText = pText;
        mIsActive = pIsActive;
    }

    public String GetText() {
        return mText;
    }

    public void SetText(String pText) {
        mText = pText;
    }

    public boolean IsActive() {
        return mIsActive;
    }

    public void SetIsActive(boolean aIsActive) {
        mIsActive = aIsActive;

    }

    public boolean IsRead() {
        return mIsRead;
    }

    public void SetIsRead(boolean aIsRead) {
        mIsRead = aIsRead;
    }


}
