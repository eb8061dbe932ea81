/*
 * Option row whose title and action text come from string resources and whose subtitle is empty,
 * overwriting what OptionItem's constructor set.
 */
package unnamed;

import android.content.Context;

import com.zaldebex.R;

public final class CreateOptionItem extends OptionItem
{

    public CreateOptionItem(Context context, ItemParams itemparams)
    {
        super(context, itemparams);
        String s = context.getString(R.string.dialog_create_option_title);
        title = s;
        subtitle = "";
        String s1 = context.getString(R.string.action_create);
        actionText = s1;
    }
}
