/*
 * Loads the user's unique number from the local database, shows it on screen, and lets the user
 * share it as plain text or close the screen. onCreate stores the number in a field, writes it
 * into the loginUsuario text view and attaches both click listeners. The share listener reads that
 * field only when clicked, so it sends whatever onCreate loaded.
 */
package com.mobile.psi.psipedidos3.activityMain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;

public class Login extends AppCompatActivity {
    /**
     * Stays an empty string until onCreate replaces it with the database value.
     */
    private String numeroUnicoUsuario="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        DbHelper mydb;
        mydb = DbHelper.getInstance(this);
        numeroUnicoUsuario=mydb.getNumeroUnico();

        Button compartilhar = findViewById(R.id.botaoCompartilharLogin);
        compartilhar.setOnClickListener(this.BTNCompartilhar);

        Button voltar= findViewById(R.id.botaoVoltar);
        voltar.setOnClickListener(this.BTNVoltar);

        TextView loginCliente = findViewById(R.id.loginUsuario);
        loginCliente.setText(numeroUnicoUsuario);
    }

    //Compartilha OS dados
    private final View.OnClickListener BTNCompartilhar = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, numeroUnicoUsuario);
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed app accepts a plain-text ACTION_SEND, the chooser is skipped,
            // because startActivity would otherwise throw ActivityNotFoundException.
            if (sendIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        }
    };
    private final View.OnClickListener BTNVoltar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
           finish();
        }
    };
}
