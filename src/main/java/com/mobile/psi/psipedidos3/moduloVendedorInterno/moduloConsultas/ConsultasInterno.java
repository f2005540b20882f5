/*
 * Consultations menu screen for the internal seller. A single tappable layout opens the
 * sent-orders list, the toolbar shows an up arrow, and the options menu offers the version-notes
 * dialog. The up arrow and the back key both route through testaSaida, which currently just
 * performs the normal back navigation.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConsultas;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class ConsultasInterno extends AppCompatActivity {

    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultas_interno);

        //PEDIDOS ENVIADOS
        LinearLayout pedidosEnviados = findViewById(R.id.botaoPedidosEnviadosINT);
        // Each tap starts a new PedidosInternoEnviados activity on top of this one; the Intent
        // carries no extras, so that screen reads its own preferences.
        pedidosEnviados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ConsultasInterno.this, PedidosInternoEnviados.class);
                startActivity(i);
            }
        });


        //HABILITA O BOTAO VOLTAR DA TOLLBAR
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    //criando opção de menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //opções de menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow is handled here and returns true, so super never sees it; the version item
        // shows its dialog and then still falls through to super.
        if (item.getItemId() == android.R.id.home) {
            testaSaida();
            return true;
        } else if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        testaSaida();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * Single exit point for both back paths, so any check added before leaving applies to the
     * toolbar arrow and the back key alike.
     */
    public void testaSaida() {

        onSuperBackPressed();
    }
}
