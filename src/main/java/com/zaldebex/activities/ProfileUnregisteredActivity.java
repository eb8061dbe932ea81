/*
 * Shows the profile of a contact who has no account yet and offers ways to invite them. onCreate
 * finds the contact from intent extras through ContactsManager, fills in the name, advice text and
 * photo, and hides each invite button whose channel the contact lacks. onClick then reads the
 * contact stored in the field and invites by SMS, by a queued server request, or through
 * FacebookContacts.
 */
package com.zaldebex.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldebex.R;

import java.text.MessageFormat;
import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.ContactsManager;
import unnamed.ContactsUtils;
import unnamed.Contact;
import unnamed.FacebookContacts;
import unnamed.InviteErrorCallback;
import unnamed.InviteSentCallback;
import unnamed.RequestManager;
import unnamed.SendInvitationRequest;
import unnamed.SmsUtils;

public class ProfileUnregisteredActivity extends BaseActivity implements View.OnClickListener {
	
	private Button inviteSmsButton;
	private Button inviteEmailButton;
	private Button inviteFacebookButton;
	/**
	 * Set once in onCreate; the click listeners are attached only in the branch where it is
	 * non-null, so onClick can use it without a null check.
	 */
	private Contact contact;
	private ImageView photo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_unregistered);
		
		setSupportProgressBarIndeterminateVisibility(false);
		
		// Show the Up button in the action bar.
		getSupportActionBar().setTitle(R.string.profile_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		TextView name = (TextView) findViewById(R.id.profileName);
		photo = (ImageView) findViewById(R.id.profilePhoto);
		inviteSmsButton = (Button) findViewById(R.id.profileInviteSMS);
		inviteEmailButton = (Button) findViewById(R.id.profileInviteEmail);
		inviteFacebookButton = (Button) findViewById(R.id.profileInviteFacebook);
		
		// The id extra is tried first and meets_id second; a missing extra leaves its key unset in
		// the lookups below.
		ContactsManager manager = ContactsManager.getInstance(context);
		String id = "";
		String userId = "";
		if(getIntent().hasExtra("id"))
			id = getIntent().getStringExtra("id");
		if(getIntent().hasExtra("meets_id"))
			userId = getIntent().getStringExtra("meets_id");
		
		// Three lookups run in turn, and each later one runs only when the earlier ones gave null:
		// the map keyed by contact id, the map keyed by user id, then findContactByUserId.
		contact = manager.getContactsById().get(id);
		if(contact == null)
			contact = manager.getContactsByUserId().get(userId);
		if(contact == null)
			contact = manager.findContactByUserId(userId);
		
		if(contact==null) {
			// No source knew the contact, so the screen closes instead of showing an empty
			// profile.
			finish();
		} else {
			String displayName = contact.getDisplayName();
			// A null display name shows the unknown-user string and leaves the advice text as laid
			// out.
			name.setText(displayName!=null ? displayName : getString(R.string.plan_user_unknown));
			if(displayName!=null) {
				// The advice is addressed by first word: "Ana Lopez" has its space at index 3, so
				// substring(0, 3) gives "Ana"; a name with no space is used whole.
				int firstSpace = displayName.indexOf(' ');
				if(firstSpace!=-1) {
					String first = displayName.substring(0, firstSpace);
					TextView advice = (TextView) findViewById(R.id.advice);
					advice.setText(MessageFormat.format(getString(R.string.profile_unregistered_advice), first));
				} else {
					TextView advice = (TextView) findViewById(R.id.advice);
					advice.setText(MessageFormat.format(getString(R.string.profile_unregistered_advice), displayName));
				}
			}
				
			ContactsUtils.loadContactPhoto(contact, photo);
			
			// Each hidden button is never clicked, so every onClick branch runs only when its data
			// exists; email needs both the emails holder and at least one address in it.
			if(contact.phone==null)
				inviteSmsButton.setVisibility(View.GONE);
			if(contact.emails==null || contact.emails.emails.isEmpty())
				inviteEmailButton.setVisibility(View.GONE);
			if(TextUtils.isEmpty(contact.facebookId))
				inviteFacebookButton.setVisibility(View.GONE);
			
			inviteSmsButton.setOnClickListener(this);
			inviteEmailButton.setOnClickListener(this);
			inviteFacebookButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.profileInviteSMS:
			trackEvent(R.string.ga_event_profile_invite_by_sms);
			// SmsUtils puts a leading "+" before the phone when missing.
			SmsUtils.sendSms(this, contact.phone.toString(), getString(R.string.profile_invite_sms_content));
			break;
		case R.id.profileInviteEmail:
			trackEvent(R.string.ga_event_profile_invite_by_email);
			// The request takes a list, so the single contact is wrapped in one; the activity-name
			// tag groups it in the request queue.
			ArrayList<Contact> emails = new ArrayList<Contact>();
			emails.add(contact);
			SendInvitationRequest request = new SendInvitationRequest(context,emails, new InviteSentCallback(this), new InviteErrorCallback(this));
			RequestManager.getInstance(context).addToRequestQueue(request, "ProfileUnregisteredActivity");
			// The spinner is switched on here only; this class never switches it off.
			setSupportProgressBarIndeterminateVisibility(true);
			
			break;
		case R.id.profileInviteFacebook:
			trackEvent(R.string.ga_event_profile_invite_by_facebook);
			// The Facebook invite uses the first name when it is non-null and non-empty, otherwise
			// the facebookId.
			String name = contact.firstName!=null && !contact.firstName.equals("") ? contact.firstName : contact.facebookId;
			FacebookContacts.sendInvite(this, new String[] { name }, getString(R.string.invite_email_subject));
			break;
		default:
			break;
		}
	}
}
