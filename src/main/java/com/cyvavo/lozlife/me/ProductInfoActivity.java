/*
 * Shows one product that was passed in as the "product" Parcelable extra: its image, name, score,
 * number and age. It decides what the exchange button does. If the user's score is below the
 * product's score, a dialog opens that can lead to a web page; otherwise ScoreExchangeActivity
 * opens with the same product. Without a product, the button is greyed out and disabled.
 */
package com.cyvavo.lozlife.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvavo.cacheablelibrary.widgets.CacheableProgressImageView;
import com.cyvavo.lozlife.BaseLaunchCheckActivity;
import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.WebActivity;
import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.MProductInfo;

import dialog.Answer;
import dialog.ResultListener;
import dialog.TypedMessageDialog;

public class ProductInfoActivity extends BaseLaunchCheckActivity {

    private MProductInfo product = null;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_info);

        final Intent intent = getIntent();
        // May be null if the extra is missing. The null check below handles that case instead of
        // failing.
        product = (MProductInfo) intent.getParcelableExtra("product");

        ((ImageButton)findViewById(R.id.back_bt)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = getIntent();
                setResult(RESULT_CANCELED, result);

                finish();
            }
        });

        Button btn = (Button)findViewById(R.id.exchange_now_bt);

        // Every view that uses the product, and the button's click handler, is set up only inside
        // this branch.
        if(null != product) {

            CacheableProgressImageView iv = (CacheableProgressImageView) findViewById(R.id.product_img);
            iv.set(ImageView.ScaleType.FIT_CENTER);
            try {
                // Loads the first image URL. If that throws, the progress indicator is hidden and
                // the default image is shown in its place.
                iv.loadImage(this, product.getProductImgURLs()[0], R.drawable.image_defaul);
            }catch(Exception e) {
                iv.hideProgress();
                iv.setImageResource(R.drawable.image_defaul);
            }

            ((TextView)findViewById(R.id.product_name)).setText(product.getProductName());

            ((TextView)findViewById(R.id.product_score)).setText(String.format("%d分", product.getProductScroe()));
            ((TextView)findViewById(R.id.product_no)).setText(product.getProductNO());

            ((TextView)findViewById(R.id.product_age)).setText(product.getProductAge());

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A strict less-than comparison. A user with 80 points and a product needing
                    // 100 gets the dialog, while 100 against 100 goes on to the exchange screen.
                    if(DataManager.Ins().getUserInfo().getScore() < product.getProductScroe()) {
                        TypedMessageDialog msgDlg = new TypedMessageDialog(ProductInfoActivity.this);
                        msgDlg.setTitleText(getString(R.string.exchange_score));
                        // The product's required score is written into the exchange_product_msg
                        // format string.
                        msgDlg.setMessageText(String.format(getString(R.string.exchange_product_msg), product.getProductScroe()));
                        msgDlg.setPositiveText(getString(R.string.see_the_rula));
                        msgDlg.setListener(new ResultListener() {
                            @Override
                            public boolean onResult(Answer answer) {

                                if(answer == Answer.YES) {
                                    Intent rula = new Intent(ProductInfoActivity.this, WebActivity.class);
                                    rula.putExtra("url", "http://www.shop.example/rule.html");
                                    startActivityForResult(rula, 0);
                                }
                                return false;
                            }
                        }).show();
                    }
                    else {
                        // Passes the same product on under the "product" key with request code
                        // 107.
                        Intent exchange = new Intent(ProductInfoActivity.this, ScoreExchangeActivity.class);
                        exchange.putExtra("product", product);
                        startActivityForResult(exchange, 107);
                    }

                }
            });

        }else{
            btn.setBackgroundResource(R.color.disable_button);
            btn.setEnabled(false);
        }


    }
}
