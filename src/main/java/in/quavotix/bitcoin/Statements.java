/*
 * Fetches the active user's transaction statement once in onCreate and shows it in a ListView. The
 * request uses the phone number from GlobalData.userActive, and a spinner dialog stays up until
 * either listener callback dismisses it. On success the listener replaces the shared listStatement
 * field and notifies StatementListAdapter, which reads that same field for its count and rows. The
 * list therefore stays empty until data arrives.
 */
package in.quavotix.bitcoin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.octo.android.robospice.JacksonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import in.quavotix.bitcoin.Data.DataStatement;
import in.quavotix.bitcoin.Data.DataStatementDetail;
import in.quavotix.bitcoin.Requests.RequestStatement;

import java.util.List;

public class Statements extends AppCompatActivity {

    ImageButton btnBack;
    GlobalData gv = GlobalData.getInstance();
    ProgressDialog progressDialog;
    protected SpiceManager spiceManager = new SpiceManager(JacksonGoogleHttpClientSpiceService.class);

    ListView listView;
    StatementListAdapter adapter;
    TextView txtTotal;
    /**
     * Rows from the last successful response. The field is null until then, and the adapter treats
     * null as an empty list.
     */
    List<DataStatementDetail> listStatement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statements);

        listView = (ListView)findViewById(R.id.listViewStatement);
        btnBack = (ImageButton)findViewById(R.id.imgStatementBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        gv = GlobalData.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCanceledOnTouchOutside(false);

        // The adapter is attached before any data exists, so it reports zero rows until the
        // listener fills listStatement.
        adapter = new StatementListAdapter(this);
        listView.setAdapter(adapter);

        progressDialog.show();
        RequestStatement statementRequest = new RequestStatement(gv.userActive.getUserPhone());
        // ALWAYS_EXPIRED bypasses any cached statement under the json.statement key, so each
        // creation of this screen asks the server again.
        spiceManager.execute(statementRequest, "json.statement", DurationInMillis.ALWAYS_EXPIRED, new RequestStatementListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        spiceManager.start(this);
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    class StatementListAdapter extends BaseAdapter {
        Context mContext;
        public StatementListAdapter(Context _c){
            mContext = _c;
        }
        public int getCount() {
            return (listStatement != null ? listStatement.size() : 0);
        }
        public Object getItem(int position) {
            // Returns the position itself rather than the row object; code that needs the row must
            // index listStatement.
            return position;
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row view is reused when one is given, and a new row is inflated from
            // list_statement only when convertView is null.
            View vi=convertView;
            if(convertView==null)
                vi = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_statement, null);
            TextView id = (TextView)vi.findViewById(R.id.txtRowStatementSrNo);
            TextView date = (TextView)vi.findViewById(R.id.txtRowStatementDate);
            TextView amount = (TextView)vi.findViewById(R.id.txtRowStatementAmount);
            TextView remark = (TextView)vi.findViewById(R.id.txtRowStatementRemark);

            if(listStatement != null){
                // Serial numbers start at 1: the row at position 0 shows 1.
                id.setText(String.valueOf(position+1));
                date.setText(listStatement.get(position).addedon);
                String cr = "";
                // A tr_type of "1" marks a credit and "2" a debit; any other value leaves the
                // suffix empty. For amount 50 and tr_type "2", the cell reads "50 Dr".
                if(listStatement.get(position).tr_type.equals("1")){
                    cr = "Cr";
                }else if(listStatement.get(position).tr_type.equals("2")){
                    cr = "Dr";
                }
                amount.setText(listStatement.get(position).amount + " " + cr);
                remark.setText(listStatement.get(position).description);
            }
            return vi;
        }
    }

    public final class RequestStatementListener implements RequestListener<DataStatement> {
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Toast.makeText(Statements.this, "failure", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(DataStatement result) {
            progressDialog.dismiss();
            // A status other than 200 shows the server's message and leaves any earlier list in
            // place.
            if(result.error.getStatus() == 200){
                listStatement = result.result;
                adapter.notifyDataSetChanged();
            }else{
                Toast.makeText(Statements.this, result.error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
