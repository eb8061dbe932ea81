/*
 * Orders Profile entries so that those tagged with the given carrier code come first, then the one
 * whose id equals the region code, then the rest by international name. The PrefixesManager passed
 * in is stored but compare does not read it.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Comparator;

public final class CarrierComparator implements Comparator {

	final PrefixesManager prefixManager;
	final String carrierCode;
	final String regionCode;
	
	public CarrierComparator(PrefixesManager paramPrefixManager, String paramCarrierCode, String paramRegionCode) {
		prefixManager = paramPrefixManager;
		carrierCode = paramCarrierCode;
		regionCode = paramRegionCode;
	}
	
	@Override
	public final int compare(Object paramObject1, Object paramObject2) {
		Profile prefix1 = (Profile)paramObject1;
		Profile prefix2 = (Profile)paramObject2;
		// A null or empty carrier code disables the carrier rule, leaving the region and name
		// rules to decide.
		boolean isCarrierProvided = !TextUtils.isEmpty(carrierCode);
		boolean isCarrier1 = isCarrierProvided && prefix1.tags.contains(carrierCode);
		boolean isCarrier2 = isCarrierProvided && prefix2.tags.contains(carrierCode);
		boolean isLocal1 = prefix1.id.equals(regionCode);
		boolean isLocal2 = prefix2.id.equals(regionCode);
		
		int compareValue = 1;
		// A carrier match outranks a region match, so a carrier-tagged profile sorts first even
		// against a local one. Example: carrier flags both false and local1 true gives -1.
		if ((isCarrier1 && !isCarrier2) || (isCarrier1 == isCarrier2 && isLocal1 && !isLocal2)) {
			compareValue = -1;
		} else if ((isCarrier2 && !isCarrier1) || (isCarrier1 == isCarrier2 && isLocal2 && !isLocal1)) {
			// the second prefix goes first, keep 1
		} else {
			// Reached when both profiles agree on both rules, e.g. both local or neither.
			compareValue = prefix1.name.compareTo(prefix2.name);
		}
		return compareValue;
	}

}
