/*
 * Checks the category lookups under Robolectric: indexOfCategory maps category id 10 to the
 * position of "Restaurant" in the categories string array, an unknown id such as 99 gives index 0,
 * and pinIcon(9) gives the pin_travel drawable.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zaldebex.R;

@RunWith(RobolectricTestRunner.class)
public class CategoryResourcesTest {

    @Test
    public void categoryIdsIndexTheCategoryArraysAndUnknownIdsFallBackToTheFirst() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        int index = CategoryResources.indexOfCategory(context, 10);
        assertEquals("Restaurant", context.getResources().getStringArray(R.array.categories)[index]);
        assertEquals(0, CategoryResources.indexOfCategory(context, 99));
        assertEquals(R.drawable.pin_travel, CategoryResources.pinIcon(9));
    }
}
