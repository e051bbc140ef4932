/*
 * View holder that keeps its TextView both in the base holder and as a typed field.
 */
package unnamed;

import android.widget.TextView;

public final class TextViewHolder extends BaseViewHolder
{
    public final TextView view;

    public TextViewHolder(TextView view)
    {
        super(view);
        this.view = view;
    }
}
