/*
 * Phone number normalisation around libphonenumber. formatPhoneNumber first checks for the two
 * prefixes held in static fields and, for those, only strips and prefixes digits. Other numbers go
 * through isValidMobile and are then formatted as E.164 without the plus sign. Parse failures are
 * logged and give null or false instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

public final class PhoneFormatter {

    /**
     * Both prefixes are set once in the static block and only read by isPlaceholderNumber.
     */
    private static String localPrefix;
    private static String internationalPrefix;
    
    static {
    	localPrefix = "123456";
    	internationalPrefix = "+34123456";
    }

    /**
     * Returns null when the number matches neither a prefix nor a valid mobile number for the
     * profile's region.
     */
    public static String formatPhoneNumber(Profile profile, String number) {
        String result = null;

        if (isPlaceholderNumber(number)) {
            result = StringUtils.normalizeNumber(number);
            // The profile's type, read as a number, is used as the dial code and added in front
            // only when the number does not already start with it.
            String dialCode = String.valueOf(profile.type);
            
            if (!result.startsWith(dialCode)) {
                result = dialCode + result;
            }
        }
        else if (isValidMobile(profile, number)){
        	try {
            	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            	// profile.id is passed as the default region code for numbers that have no leading
            	// plus.
            	PhoneNumber phoneNumber = phoneUtil.parse(number, profile.id);
                // E.164 output such as "+34600000000" loses its first character, giving
                // "34600000000".
                result = phoneUtil.format(phoneNumber, PhoneNumberFormat.E164).substring(1);
            }
            catch (NumberParseException e) {
            	AppLog.error("PhoneUtils", "NumberParseException was thrown: " + e.toString());
            }
        }
        
        return result;
    }

    public static boolean isPlaceholderNumber(String number) {
    	return !TextUtils.isEmpty(number) && (number.startsWith(localPrefix) || number.startsWith(internationalPrefix));
    }    
    
    public static boolean isValidMobile(Profile profile, String number) {
    	boolean result = false;
    	
        try {
        	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        	PhoneNumber phoneNumber = phoneUtil.parse(number, profile.id);        	
        	// FIXED_LINE_OR_MOBILE is accepted too, since some regions cannot tell the two types
        	// apart.
        	result = phoneUtil.isValidNumber(phoneNumber) && (phoneUtil.getNumberType(phoneNumber) == PhoneNumberType.MOBILE || phoneUtil.getNumberType(phoneNumber) == PhoneNumberType.FIXED_LINE_OR_MOBILE);
        }
        catch (NumberParseException e) {
        	AppLog.error("PhoneUtils", "NumberParseException was thrown: " + e.toString());
        }

        return result;                
    }    
    
    public static String getExampleMobile(String countryCode) {
    	PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    	PhoneNumber mobile = phoneUtil.getExampleNumberForType(countryCode, PhoneNumberType.MOBILE);

    	return phoneUtil.format(mobile, PhoneNumberFormat.INTERNATIONAL);
    } 
    
    
    
    public static String getRegionCode(Context context, String number) {
        String regionCode = null;
       	
       	try {
       		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
       		// Numbers without a plus are read against the country code stored by PrefixesManager.
       		String currentCountryCode = PrefixesManager.getCountryCode(context);

       		PhoneNumber phoneNumber = phoneUtil.parse(number, currentCountryCode);
       		regionCode = phoneUtil.getRegionCodeForNumber(phoneNumber);
       	}
       	catch (NumberParseException e) {
       		AppLog.error("PhoneUtils", "NumberParseException was thrown: " + e.toString());
       	}

        return regionCode;
    }    
    
    
    
    
}
