/*
 * Shows the printing screen with an action bar titled "Impressão" and an up button. The action
 * bar's up button and the device back key both go through onSuperBackPressed and close the screen.
 * The version menu item opens the update notes dialog.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.Objects;

public class ProdutosImpressao extends AppCompatActivity {

    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produtos_impressao);

        ActionBar ab = getSupportActionBar();
        // requireNonNull throws if the theme provides no action bar, so the screen needs one.
        Objects.requireNonNull(ab).setTitle("Impressão");

        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }


    }
    //region Menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen the same way the back key does, rather than going to a
        // parent activity.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }

        // After the dialog opens, the call still falls through to the superclass handler.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region OnBackPress

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Lets the menu handler reach the default back behaviour through the same path as the back
     * key.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    //endregion

}
