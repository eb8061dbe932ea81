/*
 * Header bar with three equal-width action buttons separated by thin dividers and coloured by the
 * plan's category. The constructor builds the empty buttons; bind then fills in icons and captions
 * and attaches one shared click listener to all three. Because that listener is shared, the first
 * button's id is switched between edit, assistance and duplicate, so the clicked view's id tells
 * the actions apart.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldebex.R;

public final class PlanActionBar extends LinearLayout {

    /**
     * Public, together with divider, so callers can reach the invite button and the divider after
     * it.
     */
    public LinearLayout inviteButton;
    public View divider;

    private LinearLayout assistanceButton;
    private LinearLayout infoButton;
    private View firstDivider;

    public PlanActionBar(Context context) {
        super(context);

        // The first button starts with the assistance id; bind replaces it for the edit or
        // duplicate modes.
        assistanceButton = createButton();
        assistanceButton.setId(R.id.detail_action_assistance);
        addView(assistanceButton);

        firstDivider = createDivider();
        addView(firstDivider);

        inviteButton = createButton();
        inviteButton.setId(R.id.detail_action_invite);
        addView(inviteButton);

        divider = createDivider();
        addView(divider);

        infoButton = createButton();
        infoButton.setId(R.id.detail_action_info);
        addView(infoButton);
    }

    /**
     * Each button is a vertical stack with the icon at child 0 and the caption at child 1. bind
     * and the setup methods cast getChildAt(0) and getChildAt(1) by these positions, so the order
     * must not change.
     */
    private LinearLayout createButton() {
        LinearLayout button = new LinearLayout(getContext());
        button.setOrientation(LinearLayout.VERTICAL);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        button.setBackgroundResource(R.drawable.bg_header_button);

        // Zero width with weight 1 splits the width left after the two 2-pixel dividers equally
        // among the three buttons; for example, a 606-pixel bar gives each button 200 pixels.
        LayoutParams p = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        p.weight = 1;
        button.setLayoutParams(p);

        ImageView image = new ImageView(getContext());
        button.addView(image, 0);

        TextView caption = new TextView(getContext());
        caption.setTextAppearance(getContext(), R.style.plan_header_action);
        caption.setGravity(Gravity.CENTER);
        caption.setMaxLines(1);
        caption.setEllipsize(TextUtils.TruncateAt.END);
        caption.setIncludeFontPadding(false);

        LayoutParams p2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A negative top margin pulls the caption 10 pixels up toward the icon.
        p2.topMargin = -10;
        caption.setLayoutParams(p2);

        button.addView(caption, 1);

        return button;
    }

    private View createDivider() {
        View divider = new View(getContext());
        LayoutParams p = new LayoutParams(2, LayoutParams.MATCH_PARENT);
        divider.setBackgroundColor(0x66FFFFFF);
        divider.setLayoutParams(p);
        return divider;
    }

    /**
     * Does nothing for a null plan, and a null listener leaves any listener from an earlier bind
     * in place. When assistance is shown, the first button is edit for the creator and the RSVP
     * state for other users; when assistance is hidden, it is duplicate.
     */
    public final void bind(Plan plan, boolean shouldShowAssistance, View.OnClickListener clickListener) {
        if (plan != null) {
            setupBackground(plan);

            // Compares the plan's creator with the stored id of the current user.
            boolean isCreator = plan.isCreator(PreferenceStore.getUserId(getContext()));
            if (shouldShowAssistance) {
                if (isCreator) {
                    // edit
                    assistanceButton.setId(R.id.detail_action_edit);
                    ((ImageView) assistanceButton.getChildAt(0)).setImageResource(R.drawable.ic_planaction_edit);
                    ((TextView) assistanceButton.getChildAt(1)).setText(R.string.plan_action_edit);
                } else {
                    // assistance
                    setupFirstButtonAssistance(plan);
                }
            } else {
                // duplicate
                setupFirstButtonDuplicate(plan);
            }
            if (clickListener != null) {
                assistanceButton.setOnClickListener(clickListener);
            }


            //invite button
            ((ImageView) inviteButton.getChildAt(0)).setImageResource(R.drawable.ic_planaction_add);
            ((TextView) inviteButton.getChildAt(1)).setText(R.string.action_add_guests);
            if (clickListener != null) {
                inviteButton.setOnClickListener(clickListener);
            }

            //info button
            setupThirdButton(clickListener);
        }
    }

    private void setupBackground(Plan plan) {
        int categoryIndex = CategoryResources.indexOfCategory(getContext(), plan.category);
        // The category's index picks the colour from the categories_colors array, so the index
        // must lie within that array.
        int color = getContext().getResources().getIntArray(R.array.categories_colors)[categoryIndex];
        setBackgroundColor(color);
    }

    /**
     * Restores the assistance id and sets the icon and caption.
     */
    private void setupFirstButtonAssistance(Plan plan) {

        String text;
        int drawable;

        // capacity 1, 2 and 3 map to join, maybe and decline; any other value, such as 0, shows
        // the set-RSVP prompt.
        switch (plan.capacity) {
            case 1:
                text = getContext().getString(R.string.plan_assistance_join);
                drawable = R.drawable.ic_planaction_join;
                break;
            case 2:
                text = getContext().getString(R.string.plan_assistance_maybe);
                drawable = R.drawable.ic_planaction_maybe;
                break;
            case 3:
                text = getContext().getString(R.string.plan_assistance_decline);
                drawable = R.drawable.ic_planaction_decline;
                break;
            default:
                text = getContext().getString(R.string.action_set_rsvp);
                drawable = R.drawable.ic_planaction_rsvp;
                break;
        }
        assistanceButton.setId(R.id.detail_action_assistance);
        ((ImageView) assistanceButton.getChildAt(0)).setImageResource(drawable);
        ((TextView) assistanceButton.getChildAt(1)).setText(text);
    }

    private void setupFirstButtonDuplicate(Plan plan) {
        // The duplicate id lets the shared click listener tell this action apart from edit and
        // assistance.
        assistanceButton.setId(R.id.detail_action_duplicate);
        ((ImageView) assistanceButton.getChildAt(0)).setImageResource(R.drawable.ic_planaction_duplicate);
        ((TextView) assistanceButton.getChildAt(1)).setText(R.string.plan_action_duplicate);
    }

    private void setupSecondButton(View.OnClickListener clickListener) {
        ((ImageView) inviteButton.getChildAt(0)).setImageResource(R.drawable.ic_planaction_add);
        ((TextView) inviteButton.getChildAt(1)).setText(R.string.action_add_guests);
        if (clickListener != null) {
            inviteButton.setOnClickListener(clickListener);
        }
    }

    /**
     * The info button's icon, caption and listener are the same in every mode.
     */
    private void setupThirdButton(View.OnClickListener clickListener) {
        ((ImageView) infoButton.getChildAt(0)).setImageResource(R.drawable.ic_planaction_details);
        ((TextView) infoButton.getChildAt(1)).setText(R.string.detail_details);
        if (clickListener != null) {
            infoButton.setOnClickListener(clickListener);
        }
    }
}
