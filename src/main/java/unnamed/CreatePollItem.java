/*
 * Option row for creating a poll, with a resource title, an empty subtitle and a create action
 * label set after OptionItem's constructor.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

public final class CreatePollItem extends OptionItem
{

    public CreatePollItem(Context context, ItemParams itemparams)
    {
        super(context, itemparams);
        String s = context.getString(R.string.action_create_poll);
        title = s;
        subtitle = "";
        String s1 = context.getString(R.string.action_create);
        actionText = s1;
    }
}
