/*
 * Shows the current state of eight on/off settings read through SharedPrefe, one row per setting,
 * and offers no way to change them on this screen. Each setting owns a pair of TextViews, one for
 * true and one for false. onCreate hides all sixteen and then, for each key, makes exactly one of
 * the pair visible. The up arrow in the action bar and the device back key both end in
 * onSuperBackPressed. The version menu item opens update notes through
 * montaAlertDialogNotasDeAtualizacao.
 */
package com.mobile.psi.psipedidos3.moduloOpcoes;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class OpcoesAvancadas extends AppCompatActivity {

    BancoDeFuncoes bf = new BancoDeFuncoes();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes_avancadas);

        // Views are looked up in numbered pairs: campoNNtrue and campoNNfalse describe the same
        // setting. The numbers must match the key order used in the checks below, where 01 is
        // COLABORADORTELEFONE and 08 is BLOQUEIAUNITARIOPEDIDO.
        TextView campo01true    = findViewById(R.id.opcoesAvanc_campo01);
        TextView campo02true    = findViewById(R.id.opcoesAvanc_campo02);
        TextView campo03true    = findViewById(R.id.opcoesAvanc_campo03);
        TextView campo04true    = findViewById(R.id.opcoesAvanc_campo04);
        TextView campo05true    = findViewById(R.id.opcoesAvanc_campo05);
        TextView campo06true    = findViewById(R.id.opcoesAvanc_campo06);
        TextView campo07true    = findViewById(R.id.opcoesAvanc_campo07);
        TextView campo08true    = findViewById(R.id.opcoesAvanc_campo08);

        TextView campo01false   = findViewById(R.id.opcoesAvanc_campo01false);
        TextView campo02false   = findViewById(R.id.opcoesAvanc_campo02false);
        TextView campo03false   = findViewById(R.id.opcoesAvanc_campo03false);
        TextView campo04false   = findViewById(R.id.opcoesAvanc_campo04false);
        TextView campo05false   = findViewById(R.id.opcoesAvanc_campo05false);
        TextView campo06false   = findViewById(R.id.opcoesAvanc_campo06false);
        TextView campo07false   = findViewById(R.id.opcoesAvanc_campo07false);
        TextView campo08false   = findViewById(R.id.opcoesAvanc_campo08false);

        // Every label starts GONE so that, whatever the layout declares, only the label picked by
        // the matching check below reaches the screen. GONE also frees the space the hidden label
        // would take.
        campo01true.setVisibility(View.GONE);
        campo02true.setVisibility(View.GONE);
        campo03true.setVisibility(View.GONE);
        campo04true.setVisibility(View.GONE);
        campo05true.setVisibility(View.GONE);
        campo06true.setVisibility(View.GONE);
        campo07true.setVisibility(View.GONE);
        campo08true.setVisibility(View.GONE);

        campo01false.setVisibility(View.GONE);
        campo02false.setVisibility(View.GONE);
        campo03false.setVisibility(View.GONE);
        campo04false.setVisibility(View.GONE);
        campo05false.setVisibility(View.GONE);
        campo06false.setVisibility(View.GONE);
        campo07false.setVisibility(View.GONE);
        campo08false.setVisibility(View.GONE);


        //RECUPERANDO AS INFORMACOES DA SHARED PREFERENCES

        SharedPrefe.inicializaSharedPreferences(this);

        // Each check shows the false label when the read returns false, with false also passed as
        // the second argument, and shows the true label otherwise. For example, with UTILIZAFLEX
        // stored as true, campo05true becomes visible and campo05false stays GONE. The eight
        // blocks repeat this pattern, so adding a setting means one new view pair, a GONE line for
        // each view and one more block.
        if (!SharedPrefe.leituraBooleanSD("COLABORADORTELEFONE", false)) {
            campo01false.setVisibility(View.VISIBLE);
        } else {
            campo01true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO", false)) {
            campo02false.setVisibility(View.VISIBLE);
        } else {
            campo02true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("SOLICITACOMBINACAOPRODUTO", false)) {
            campo03false.setVisibility(View.VISIBLE);
        } else {
            campo03true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO", false)) {
            campo04false.setVisibility(View.VISIBLE);
        } else {
            campo04true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false)) {
            campo05false.setVisibility(View.VISIBLE);
        } else {
            campo05true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("FORCASINCRONIZACAO", false)) {
            campo06false.setVisibility(View.VISIBLE);
        } else {
            campo06true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("CLIENTEATRASADOTESTES", false)) {
            campo07false.setVisibility(View.VISIBLE);
        } else {
            campo07true.setVisibility(View.VISIBLE);
        }

        if (!SharedPrefe.leituraBooleanSD("BLOQUEIAUNITARIOPEDIDO", false)) {
            campo08false.setVisibility(View.VISIBLE);
        } else {
            campo08true.setVisibility(View.VISIBLE);
        }


        ActionBar ab = getSupportActionBar();
        // getSupportActionBar returns null when the activity theme has no action bar, so the up
        // arrow is enabled only when one exists.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the up arrow enabled in onCreate. Returning true marks the event as
        // handled, while the version item falls through to the superclass call.
        if (item.getItemId() == android.R.id.home) {
            OpcoesAvancadas.this.onSuperBackPressed();
            return true;
        } else if(item.getItemId() == R.id.versaoAtualSistema){
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives the framework back behaviour a separate name, so onBackPressed can be overridden while
     * both it and the up arrow still reach super.onBackPressed, which by default finishes the
     * activity.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        OpcoesAvancadas.this.onSuperBackPressed();
    }

}
