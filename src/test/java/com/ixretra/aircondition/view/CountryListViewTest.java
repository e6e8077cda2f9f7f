package com.ixretra.aircondition.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class CountryListViewTest {

    @Test
    public void searchNarrowsTheGroupedCountriesAndGivesCodeAndIsoCode() {
        Context context = RuntimeEnvironment.getApplication();
        CountryListView list = new CountryListView(context);
        list.init(context, CountryUtils.getGroupedCountryList(context));
        GroupListView.GroupAdapter adapter = list.getAdapter();
        assertTrue(adapter.getGroupCount() > 20);

        list.onSearch("zeal");
        assertEquals(1, adapter.getGroupCount());
        assertEquals("N", adapter.getGroupTitle(0));
        String[] country = list.getCountry(0, 0);
        assertEquals("New Zealand", country[0]);
        assertEquals("64", country[1]);
        assertEquals("NZ", country[4]);

        list.onSearch("austral");
        assertEquals("61", list.getCountry(0, 0)[1]);
        assertEquals("AU", list.getCountry(0, 0)[4]);

        list.onSearch("no such land");
        assertEquals(0, adapter.getGroupCount());
        list.onSearch("");
        assertTrue(adapter.getGroupCount() > 20);
    }
}
