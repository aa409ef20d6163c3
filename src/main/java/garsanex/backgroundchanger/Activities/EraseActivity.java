package garsanex.backgroundchanger.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import garsanex.backgroundchanger.AddbackgroundImage;
import garsanex.backgroundchanger.R;

import unnamed.BitmapStore;
import unnamed.EraseView;

/**
 * Lets the user rub out leftovers of the cut-out from BitmapStore.bitmap, with undo and redo,
 * then hands the result on to AddbackgroundImage.
 */
public class EraseActivity extends AppCompatActivity implements View.OnClickListener {
    EraseView eraseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);

        eraseView = new EraseView(this, BitmapStore.bitmap);
        ((RelativeLayout) findViewById(R.id.erase_area)).addView(eraseView,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.undo).setOnClickListener(this);
        findViewById(R.id.redo).setOnClickListener(this);
        findViewById(R.id.done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.undo:
                new Thread(new EraseActivity$1(this, ProgressDialog.show(this, "Please Wait", "Undo"))).start();
                break;
            case R.id.redo:
                new Thread(new EraseActivity$2(this, ProgressDialog.show(this, "Please Wait", "Redo"))).start();
                break;
            case R.id.done:
                BitmapStore.bitmap = eraseView.getBitmap();
                startActivity(new Intent(this, AddbackgroundImage.class));
                // RESULT_OK closes the crop and home screens in turn.
                setResult(RESULT_OK);
                finish();
                break;
            default:
        }
    }
}
