/*
 * Shows the reference-chart layout; its back image button finishes the activity and returns to the
 * screen that opened it.
 */
package in.quavotix.bitcoin;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class ReferenceChart extends AppCompatActivity {

    ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reference_chart);

        btnBack = (ImageButton)findViewById(R.id.btnReferenceChartBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
