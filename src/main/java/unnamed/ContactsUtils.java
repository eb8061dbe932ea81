/*
 * Static helpers for contacts: filtering the selected ones, indexing by e-mail, ranking by points,
 * scoring suggestions for a plan, loading photos into ImageViews, building a per-user key,
 * serializing to JSON and merging two records. getSuggestedContacts ties several of these
 * together. It scores stored invitation labels against a plan and resolves them through
 * ContactsManager's meets-id index. It then tops up the result with selectTopContacts over the
 * manager's visible contacts, capping the total at 25.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zaldebex.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final public class ContactsUtils {

    public static boolean initialized;

    /**
     * Returns a new list on each call; its order follows HashMap iteration and is not defined.
     */
    public static ArrayList<Contact> getVisibleContacts(final HashMap<String, Contact> source) {
        final Collection<Contact> collection = source.values();
        final ArrayList<Contact> arrayList = new ArrayList<>();
        for (final Contact contact : collection) {
            if (contact.selected) {
                arrayList.add(contact);
            }
        }
        return arrayList;
    }

    /**
     * The caller supplies and keeps the map; a later contact overwrites an earlier one that shares
     * an address.
     */
    static void indexByEmail(final Contact contact, final HashMap<String, Contact> hashMap) {
        for (int i = 0; i < contact.emails.emails.size(); i++) {
            final String address = contact.emails.getEmail(i).toString();
            hashMap.put(address, contact);
        }
    }

    /**
     * Keeps contacts with non-zero points whose username is not in selectedIds, highest
     * points first, capped at 25. Example: 30 contacts with points, 3 of them listed, gives
     * 27, trimmed to the first 25.
     */
    public static ArrayList<Contact> selectTopContacts(final ArrayList<Contact> source, final ArrayList<String> selectedIds) {
        // Sorting a copy leaves the caller's list unchanged; the same Contact objects are shared,
        // not cloned.
        final ArrayList<Contact> result = new ArrayList<Contact>(source);
        final ArrayList<String> selected = selectedIds != null ? selectedIds : new ArrayList<String>();
        Collections.sort(result, new PointsComparator());
        final ArrayList<Contact> container = new ArrayList<Contact>();
        for (final Contact contact : result) {
            // A contact is kept only when it has points and its username is not listed; every
            // other contact goes into container for removal.
            if (contact.points != 0 && !selected.contains(contact.username)) {
                continue;
            }
            container.add(contact);
        }
        result.removeAll(container);
        List<Contact> out = result;
        if (result.size() > 25) {
            // subList is a view, so it is copied into a fresh ArrayList that is independent of
            // result and matches the cast below.
            out = new ArrayList<Contact>(result.subList(0, 25));
        }
        return (ArrayList<Contact>) out;
    }

    /**
     * Scores each invitation label against the plan, sums scores by label.label, and returns up to
     * 25 selected, non-excluded contacts, best score first, topped up by points. Example: one
     * label matching the plan's category and day scores 30 + 10 = 40; another label for the same
     * contact near the plan's location adds 40, giving 80.
     */
    public static ArrayList<Contact> getSuggestedContacts(final Context context, final Plan plan, final ArrayList<String> excluded2) {
        System.currentTimeMillis();
        ArrayList<String> excluded = excluded2 != null ? excluded2 : new ArrayList<String>();
        final String userMeetsId = PreferenceStore.getUserId(context);
        final ArrayList<Contact> ret = new ArrayList<Contact>();

        final HashMap<String, ScoredContact> container = new HashMap<String, ScoredContact>();
        final AppDatabaseHelper dbManager = AppDatabaseHelper.getInstance(context);
        final ArrayList<Integer> plansWithCategory = dbManager.getPlans().getPlanIdsByCategory(plan.category);
        ArrayList<Integer> plansWithLocation = new ArrayList<Integer>();
        // plan.location is parsed as latitude and plan.venue as longitude; both must be numeric or
        // parseDouble throws NumberFormatException. The search box spans 0.2 either way, so
        // latitude 40.0 gives 39.8 to 40.2.
        if (!TextUtils.isEmpty(plan.location) && !TextUtils.isEmpty(plan.venue)) {
            final double lat = Double.parseDouble(plan.location);
            final double lon = Double.parseDouble(plan.venue);
            plansWithLocation = dbManager.getPlans().getPlanIdsInArea(lat - 0.2, lat + 0.2, lon - 0.2, lon + 0.2);
        }
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        final ArrayList<Integer> plansWithDay = dbManager.getPlans().getPlanIdsByDayType(plan.startTime.get(Calendar.DAY_OF_WEEK));

        for (final Label label : dbManager.getGroups().loadInvitations()) {
            int score = 0;
            final int groupId = label.id;
            // label.id is the value matched against the three plan id lists.
            if (plansWithCategory.contains(groupId)) {
                score += 30;
            }
            if (plansWithLocation.contains(groupId)) {
                score += 40;
            }
            if (plansWithDay.contains(groupId)) {
                score += 10;
            }
            // Adds 20 when the label's value equals the current user's meets id.
            if (TextUtils.equals(label.value, userMeetsId)) {
                score += 20;
            }

            // A first label scoring zero is not stored, but a later nonzero label for that key
            // still creates the entry. Once a key is present, later labels add to it even when
            // they score zero.
            if (!container.containsKey(label.label)) {
                if (score != 0) {
                    final ScoredContact tl = new ScoredContact();
                    tl.contactId = label.label;
                    tl.score = score;
                    container.put(label.label, tl);
                }
            } else {
                final ScoredContact existingLabel = container.get(label.label);
                existingLabel.score += score;
                container.put(label.label, existingLabel);
            }
        }

        final ArrayList<ScoredContact> values = new ArrayList<ScoredContact>(container.values());
        Collections.sort(values, new ScoreComparator());

        ScoredContact item;
        Contact contact;

        final ContactsManager manager = ContactsManager.getInstance(context);
        // Only the top 25 ranked entries are examined. Entries with no contact for their meets id,
        // or whose contact is excluded or not selected, are dropped without looking further, so
        // ret can fall short even when more entries exist.
        for (int i = 0; i < 25; i++) {
            if (i >= values.size()) {
                break;
            }
            item = values.get(i);
            contact = manager.getContactsByUserId().get(item.contactId);

            if (contact != null && !excluded.contains(contact.username) && contact.selected) {
                ret.add(contact);
            }
        }

        // Fills the gap from the points ranking, and removeAll keeps a contact from being added
        // twice. Example: 20 found leaves 5 places; with 12 candidates the first 5 are taken, with
        // 3 candidates all 3 are.
        if (ret.size() < 25) {
            final int leftSize = 25 - ret.size();
            ArrayList<Contact> best = selectTopContacts(manager.getVisibleContacts(), excluded);
            best.removeAll(ret);
            if (best.size() < leftSize) {
                ret.addAll(best);
            }
            else {
                ret.addAll(best.subList(0, leftSize));
            }
        }

        return ret;
    }

    /**
     * Color and placeholder are set first, so a reused view doesn't show a previous image while
     * the new one loads. An uploaded picture is preferred over the Facebook one; with neither, the
     * placeholder stays.
     */
    public static void loadContactPhoto(final Contact contact, final ImageView contactPagePhoto) {
        contactPagePhoto.setBackgroundColor(contact.color);
        contactPagePhoto.setImageResource(R.drawable.no_contact_photo_small);
        if (contact.pictureId != null) {
            ImageLoader.getInstance().displayImage(contact.getPictureUrl(), contactPagePhoto);
        } else if (contact.facebookId != null) {
            ImageLoader.getInstance().displayImage(contact.getFacebookPictureUrl(), contactPagePhoto);
        }
    }

    /**
     * The placeholder stays when the group id is -666, when decodeFile returns null for a missing
     * or unreadable file, or when decoding runs out of memory, which is caught and logged.
     */
    public static void loadGroupPhoto(final Context context, final Group group, final ImageView contactPagePhoto) {
        try {
            contactPagePhoto.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.silver)));
            contactPagePhoto.setImageResource(R.drawable.no_group_photo_small);
            if (group.groupId == -666) {
                contactPagePhoto.setImageResource(R.drawable.no_group_photo_small);
            } else {
                final Bitmap bitmap = BitmapFactory.decodeFile(group.getImagePath());
                if (bitmap != null) {
                    contactPagePhoto.setImageBitmap(bitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            AppLog.info("ContactsUtils", e.getMessage());
        }
    }

    /**
     * With a Facebook id of at least five characters, the key is CryptoUtils.md5Hex of the user id
     * followed by the id's first five characters; for example, "1234567" contributes "12345".
     * Otherwise the plain user id is returned.
     */
    public static String getContactsKey(Context context) {
        String fbid = PreferenceStore.getFacebookId(context);

        if (fbid != null && fbid.length() > 4)
            return CryptoUtils.md5Hex(PreferenceStore.getUserId(context) + fbid.substring(0, 5));

        return PreferenceStore.getUserId(context);
    }

    /**
     * Sorts the given list in place.
     */
    public static void sortByName(final ArrayList<Contact> contactList) {
        Collections.sort(contactList, new ContactNameComparator());
    }

    /**
     * Each key is written only when its value is present: id, fbid, email as a comma-joined list,
     * name taken from lastName, and number. An exception while building one object is logged and
     * that contact is left out, while the rest still serialize.
     */
    public static String toJson(final ArrayList<Contact> contacts) {
        final JSONArray jsonArray = new JSONArray();

          for (final Contact contact : contacts) {
              JSONObject jsonObject;

              try {
                    jsonObject = new JSONObject();
                    if (contact.hasMeetsId()) {
                        jsonObject.put("id", contact.meetsId);
                    }
                    if (!TextUtils.isEmpty(contact.facebookId)) {
                        jsonObject.put("fbid", contact.facebookId);
                    }
                    if (!contact.emails.emails.isEmpty()) {
                        jsonObject.put("email", joinEmails(contact.emails));
                    }
                    if (!TextUtils.isEmpty(contact.lastName)) {
                        jsonObject.put("name", contact.lastName);
                    }
                    if (contact.phone != null) {
                        jsonObject.put("number", contact.phone.toString());
                    }
                    jsonArray.put(jsonObject);
              }
              catch (Exception e) {
                  AppLog.info("ContactsUtils", e.getMessage());
              }
          }
          return jsonArray.toString();
    }

    /**
     * Example: addresses a and b give "a,b"; a null or empty list gives "".
     */
    private static String joinEmails(final EmailList emails) {
        final StringBuffer result = new StringBuffer();
        if (emails != null) {
            for (int i = 0; i < emails.emails.size(); i++) {
                result.append(emails.getEmail(i).toString());
                if (i != emails.emails.size() - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * Afterwards both contacts hold the same values. For name, second's wins unless it is null.
     * For the other fields, first's wins unless it is null. points takes the larger value,
     * selected and isMeetsUser are ORed, and second takes first's username.
     */
    public static void mergeContacts(final Contact first, final Contact second) {
        final String name = ((first.name == null) || (first.name != null && second.name != null)) ? second.name : first.name;
        first.setName(name);
        second.setName(name);

        // Second's addresses are appended to first's list, then second is pointed at that same
        // list object, so later changes through either contact show in both.
        final EmailList firstEmails = first.emails;
        final EmailList secondEmails = second.emails;
        if (secondEmails != null) {
            for (int i=0; i<secondEmails.emails.size(); i++) {
                firstEmails.addEmail(secondEmails.getEmail(i));
            }
        }
        second.emails = first.emails;

        final PhoneNumber number = (first.phone == null) ? second.phone : first.phone;
        first.setPhone(number);
        second.setPhone(number);

        final String nativeName = (first.nativeName == null) ? second.nativeName : first.nativeName;
        first.setNativeName(nativeName);
        second.setNativeName(nativeName);

        final String pictureId = (first.pictureId == null) ? second.pictureId : first.pictureId;
        first.setPictureId(pictureId);
        second.setPictureId(pictureId);

        final String facebookId = (first.facebookId == null) ? second.facebookId : first.facebookId;
        first.setFacebookId(facebookId);
        second.setFacebookId(facebookId);

        final String meetsId = (first.meetsId == null) ? second.meetsId : first.meetsId;
        first.setMeetsId(meetsId);
        second.setMeetsId(meetsId);

        final String firstName = (first.firstName == null) ? second.firstName : first.firstName;
        first.setFirstName(firstName);
        second.setFirstName(firstName);

        final String status = (first.status == null) ? second.status : first.status;
        first.status = status;
        second.status = status;

        // Example: 30 and 70 leave both at 70.
        final int points = (first.points < second.points) ? second.points : first.points;
        first.points = points;
        second.points = points;

        final boolean selected = first.selected || second.selected;
        first.selected = selected;
        second.selected = selected;

        // Only second's username changes; first keeps its own.
        second.setUsername(first.username);

        final boolean isMeetsUser = first.isMeetsUser || second.isMeetsUser;
        first.isMeetsUser = isMeetsUser;
        second.isMeetsUser = isMeetsUser;
    }

    /**
     * Each address is attached to the contact stored under that address's type; a null list does
     * nothing, and addresses with no matching contact are skipped.
     */
    public static void applyTags(final HashMap<String, Contact> contactById, final ArrayList<EmailAddress> addresses) {
        boolean hasAddresses = addresses != null;
        if (!hasAddresses) {
            return;
        }

        for (final EmailAddress address : addresses) {
            final Contact contact = contactById.get(address.type);
            if (contact != null) {
                contact.addEmail(address);
            }
        }
    }

    /**
     * Each number becomes the phone of the contact stored under its labelName, so when several
     * numbers share a label the last one wins; a null list does nothing.
     */
    public static void applyEvents(final HashMap<String, Contact> contactById, final ArrayList<PhoneNumber> numbers) {
        final boolean hasEvents = numbers != null;
        if (!hasEvents) {
            return;
        }

        for (PhoneNumber number : numbers) {
            final Contact contact = contactById.get(number.labelName);
            if (contact != null) {
                contact.setPhone(number);
            }
        }
    }
}
