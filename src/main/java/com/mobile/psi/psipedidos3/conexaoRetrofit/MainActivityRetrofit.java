/*
 * Test screen for one Retrofit request: it pre-fills two text fields and, on a button press, sends
 * the name and job through the shown Retrofit service. The result, or an error toast, appears on
 * the same screen. The request runs asynchronously through enqueue, so the click handler returns
 * at once and the callbacks update the label later.
 */
package com.mobile.psi.psipedidos3.conexaoRetrofit;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivityRetrofit extends AppCompatActivity
{

    private EditText txtName, txtJob;
    private TextView lblOutput;
    private Button btnPostData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_main_retrofit );

        txtName    = findViewById( R.id.txtName );
        txtJob     = findViewById( R.id.txtJob );
        lblOutput  = findViewById( R.id.lblOutput );
        btnPostData = findViewById( R.id.btnPostData);

        // Default values are filled in so the request can be sent without typing anything first.
        txtName.setText("Teste 123");
        txtJob.setText("Produto");

        btnPostData.setOnClickListener( new View.OnClickListener() {
           @Override
           public void onClick( View view )
           {
               String strName = txtName.getText().toString();
               String strJob  = txtJob.getText().toString();

               // Name is checked before job, so when both are blank only the name toast appears
               // and no request is made.
               if(strName.isEmpty())
               {
                   Toast.makeText( MainActivityRetrofit.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
               }
               else if( strJob.isEmpty())
               {
                   Toast.makeText( MainActivityRetrofit.this, "Please Enter Job", Toast.LENGTH_SHORT).show();

               }
               else
               {
                   // A new service proxy is created on every valid click from the shared Retrofit
                   // instance.
                   Methods methods = RetrofitClient.getRetrofitInstance(MainActivityRetrofit.this).create(Methods.class);
                   Call<Model> call = methods.getUserData( strName, strJob);

                   // enqueue runs the call off the main thread, and Retrofit on Android delivers
                   // both callbacks back on the main thread, so they may touch views directly.
                   call.enqueue(new Callback<Model>() {
                       @Override
                       public void onResponse(Call<Model> call, Response<Model> response)
                       {
                           // body() is null for a non-2xx response, so the label then reads
                           // "teste: null". Otherwise it shows the Model's string form.
                           String strOutput = "teste: " + response.body();
                           lblOutput.setText( strOutput );
                       }

                       @Override
                       public void onFailure( Call<Model> call, Throwable t)
                       {
                           // Runs only on transport or conversion failure. An HTTP error status
                           // still goes to onResponse.
                           Toast.makeText( MainActivityRetrofit.this, "Aconteceu erro.", Toast.LENGTH_SHORT).show();
                       }
                   });
               }
           }
       });

    }
}
