/*
 * Checks how the adapter renders a bought number and a free one under Robolectric. It builds two
 * numbers, one with a buyer name in remain_other and one with null, and renders the bought one
 * into a fresh row. It then hands that same row back as the convert view for the free one. The
 * test asserts that the grey text, the bought label and the picture background from the first
 * render do not carry over to the second.
 */
package app.show.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alsania.show.bean.ShowProp;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The beautiful-number grid greys a number someone else bought; a recycled row shows a free one as free. */
@RunWith(RobolectricTestRunner.class)
public class BeautifulNumAdapterTest {

    /**
     * Price 1000 and discount 100 are the same for every number; boughtBy goes into remain_other,
     * and null there marks a number nobody holds.
     */
    private static ShowProp number(String name, String boughtBy) {
        ShowProp prop = new ShowProp();
        prop.name = name;
        prop.price = 1000;
        prop.discount = 100;
        prop.remain_other = boughtBy;
        return prop;
    }

    @Test
    public void aRowRecycledFromABoughtNumberShowsTheFreeOneAsFree() {
        List<ShowProp> props = new ArrayList<>();
        props.add(number("88888", "Bob"));
        props.add(number("66666", null));
        // The first constructor argument is null here; the adapter only gets the application
        // context and the two numbers.
        BeautifulNumAdapter adapter = new BeautifulNumAdapter(null, RuntimeEnvironment.getApplication(), props);
        View row = adapter.getView(0, null, null);
        TextView name = row.findViewById(R.id.tv_motoring_name);
        assertEquals(Color.parseColor("#999999"), name.getCurrentTextColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_buied_beautinum).getVisibility());

        // Passing the first row as the convert view makes the adapter rebind that same view. So
        // name still points at the row's TextView and must now show the free number.
        View recycled = adapter.getView(1, row, null);
        assertEquals("66666", name.getText().toString());
        assertNotEquals(Color.parseColor("#999999"), name.getCurrentTextColor());
        assertNotEquals(Color.parseColor("#999999"),
                ((TextView) recycled.findViewById(R.id.tv_beautifulnum_cost_price)).getCurrentTextColor());
        assertEquals(View.GONE, recycled.findViewById(R.id.tv_buied_beautinum).getVisibility());
        // A recycled row must not keep the picture background the bought number's render may have
        // set.
        assertNull(recycled.findViewById(R.id.iv_motoring_pic).getBackground());
    }
}
