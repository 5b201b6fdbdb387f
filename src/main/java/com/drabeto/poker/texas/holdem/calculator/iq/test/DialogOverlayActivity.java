package com.drabeto.poker.texas.holdem.calculator.iq.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class DialogOverlayActivity extends Activity {
	 @Override
     public void onCreate(Bundle savedInstanceState) {
             super.onCreate(savedInstanceState);
             setContentView(R.layout.msg_dialog);

             // The launching intent must carry extras, or getExtras() returns null and this
             // throws. "message", "button" and "button1_res" are always read.
             String msg = getIntent().getExtras().getString("message");
             String button1 = getIntent().getExtras().getString("button");
             String button2 = getIntent().getExtras().getString("button2");
             String button3 = getIntent().getExtras().getString("button3");
             final String button1_res = getIntent().getExtras().getString("button1_res");
             final String button2_res = getIntent().getExtras().getString("button2_res");
             final String button3_res = getIntent().getExtras().getString("button3_res");
             
             TextView tv = (TextView) findViewById(R.id.sl_text);
             tv.setText(msg);
             
             Button b = (Button) findViewById(R.id.button1);
             b.setText(button1);
             b.setOnClickListener(new View.OnClickListener() {
                     public void onClick(View view) {
                             // The result code is parsed only on click. A missing or non-numeric
                             // value throws NumberFormatException at that point.
                             setResult(Integer.parseInt(button1_res));
                             finish();
                     }
             });
             // Extra buttons appear only when their labels are given. The third is checked only
             // inside the second, so a third label without a second is ignored.
             if(button2 != null) {
            	 b = (Button) findViewById(R.id.button2);
                 b.setVisibility(View.VISIBLE);
                 b.setText(button2);
                 b.setOnClickListener(new View.OnClickListener() {
                         public void onClick(View view) {
                                 setResult(Integer.parseInt(button2_res));
                                 finish();
                         }
                 });
                 
                 if(button3 != null) {
                	 b = (Button) findViewById(R.id.button3);
                     b.setVisibility(View.VISIBLE);
                     b.setText(button3);
                     b.setOnClickListener(new View.OnClickListener() {
                             public void onClick(View view) {
                                     setResult(Integer.parseInt(button3_res));
                                     finish();
                             }
                     });
                 }
             }    
     }
	
}
