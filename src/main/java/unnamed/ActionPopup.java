package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The action menu that drops down under a pressed row or button (its anchor): it takes the width
 * and height of the layout parameters its content view carries, closes on a touch outside, and
 * shows shifted sideways by the x offset set.
 */
public class ActionPopup extends PopupWindow {

    public int xOffset;
    public View anchor;

    public ActionPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        if (contentView != null && contentView.getLayoutParams() != null) {
            setWidth(contentView.getLayoutParams().width);
            setHeight(contentView.getLayoutParams().height);
        }
    }

    public void setXOffset(int xOffset) {
        this.xOffset = xOffset;
    }

    @Override
    public void showAsDropDown(View anchor) {
        this.anchor = anchor;
        showAsDropDown(anchor, xOffset, 0);
    }
}
