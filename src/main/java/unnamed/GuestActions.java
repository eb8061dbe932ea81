/*
 * Static helpers that start the app's screens from any Context, each building an explicit Intent,
 * putting in the extras the target screen reads, and starting it at once. No state is kept between
 * calls, so they can be called in any order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zaldebex.R;
import com.zaldebex.activities.FirstRunProfileActivity;
import com.zaldebex.activities.GalleryActivity;
import com.zaldebex.activities.HomeTabsActivity;
import com.zaldebex.activities.ProfileRegisteredActivity;
import com.zaldebex.activities.ProfileUnregisteredActivity;
import com.zaldebex.activities.WebViewActivity;
import com.zaldebex.activities.create.CreateActivity;
import com.zaldebex.activities.detail.InformationActivity;

import java.text.MessageFormat;
import java.util.Locale;

public final class GuestActions {
	
	/**
	 * The fast flag travels under the key "fast_activation".
	 */
	public static void openFirstRunProfile(Context context, boolean fast) {
		Intent intent = new Intent(context, FirstRunProfileActivity.class);
        intent.putExtra("fast_activation", fast);
        context.startActivity(intent);
	}
	
	public static void openHomeTabs(Context context) {
		Intent intent = new Intent(context, HomeTabsActivity.class);
        context.startActivity(intent);
	}	

	/**
	 * Only the plan's id is passed, so the detail screen must look the plan up again from that id.
	 */
	public static void openInformation(Context context, Plan plan) {
        Intent intent = new Intent(context, InformationActivity.class);
        intent.putExtra("id", plan.id);
        context.startActivity(intent);
	}

	/**
	 * A null profile is ignored without starting anything.
	 */
	public static void openRegisteredProfile(Context context, Contact profile) {
		if (profile != null) {
			Intent intent = new Intent(context, ProfileRegisteredActivity.class); 
			
			// The username wins when it is present and goes under "id"; only when it is null or
			// empty is the meetsId sent instead, under "meets_id".
			if (!TextUtils.isEmpty(profile.username)) {
				intent.putExtra("id", profile.username);
			}
			else {
				intent.putExtra("meets_id", profile.meetsId);
			}
			
			context.startActivity(intent);
		}
	}

	/**
	 * Same null rule and id choice as openRegisteredProfile, but aimed at the unregistered profile
	 * screen.
	 */
	public static void openUnregisteredProfile(Context context, Contact profile) {
		if (profile != null) {		
			Intent intent = new Intent(context, ProfileUnregisteredActivity.class);
			
			if (!TextUtils.isEmpty(profile.username)) {
				intent.putExtra("id", profile.username);
			}
			else {
				intent.putExtra("meets_id", profile.meetsId);
			}
	        
			context.startActivity(intent);
		}
	}	
	
	public static void openGallery(Context context, int planId) {
		Intent intent = new Intent(context, GalleryActivity.class);		
        intent.putExtra("planId", planId);
        context.startActivity(intent);
	}

	/**
	 * The avoidPublic flag is passed under "avoid_public".
	 */
	public static void openCreate(Context context, boolean avoidPublic) {
		Intent intent = new Intent(context, CreateActivity.class);		
		intent.putExtra("avoid_public", avoidPublic);
		context.startActivity(intent);
	}
	
	public static void openTerms(Context context) {
		Intent intent = new Intent(context, WebViewActivity.class);		
		// The default locale string, such as "es_ES", fills the lg query parameter, so the terms
		// page follows the device language.
		intent.putExtra("url", MessageFormat.format("http://planner.example/legal?lg={0}", Locale.getDefault().toString()));
		intent.putExtra("title", context.getString(R.string.preference_terms));
		context.startActivity(intent);
	}
	
	
}
