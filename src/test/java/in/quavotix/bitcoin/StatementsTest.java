/*
 * Checks that Statements lists the signed-in account's two seeded rows. Each row shows its number,
 * date, amount with Cr or Dr, and remark. The row helper builds a row view from the list's adapter
 * and joins its four texts with bars for a single comparison.
 */
package in.quavotix.bitcoin;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

public class StatementsTest extends ScreenTestBase {

    @Test
    public void showsTheAccountsRowsWithCrAndDr() {
        signIn("9876543210", "asha123");
        Statements statements = launch(Statements.class);
        ListView list = statements.findViewById(R.id.listViewStatement);
        // The adapter count reaches 2 only once the server's statement reply is loaded.
        waitFor(() -> list.getAdapter().getCount() == 2);

        assertEquals("1|2018-01-12 10:15:00|6000 Cr|Coins purchased", row(list, 0));
        assertEquals("2|2018-01-20 16:40:00|1000 Dr|Sell request", row(list, 1));
    }

    private static String row(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // A null convertView makes the adapter build a new row, so the check does not depend on
        // the list having laid out its children.
        View row = adapter.getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txtRowStatementSrNo)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtRowStatementDate)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtRowStatementAmount)).getText() + "|"
                + ((TextView) row.findViewById(R.id.txtRowStatementRemark)).getText();
    }
}
