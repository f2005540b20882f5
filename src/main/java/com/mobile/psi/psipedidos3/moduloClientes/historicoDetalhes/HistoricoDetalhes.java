/*
 * Shows one month of a client's documents as a list of cards, and opens the products of a document
 * when its card is tapped. onCreate attaches an interim BasicoAdapter, reads the month from the
 * DATA_HISTORICO extra and, if one is present, calls carregaHistoricoDetalhes. That method queries
 * documentos_mestre, builds ClientesPOJO rows into LISTA_RESULTADOS and attaches a new
 * HistoricoDetalhesAdapterv2 over that same list. The click callback reads LISTA_RESULTADOS by
 * adapter position, so the list and the adapter must share one object. The up arrow and the back
 * key both go through onSuperBackPressed.
 */
package com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BasicoAdapter;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosDocumento;

import java.util.ArrayList;
import java.util.List;

public class HistoricoDetalhes extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager lm;
    /**
     * Rebuilt on each load. The click callback reads from it by position, so it must be the list
     * that was handed to the current adapter.
     */
    private List<ClientesPOJO> LISTA_RESULTADOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico_detalhes);

        recyclerView = findViewById(R.id.historicoDetalhesRecyclerview);
        recyclerView.setHasFixedSize(true);

        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // Gives the RecyclerView an adapter until carregaHistoricoDetalhes attaches the real one.
        // If no date arrives, this adapter stays.
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        String dataSelecao;
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        // Expected to begin with a "YYYY-MM" prefix, because the query compares it with the first
        // seven characters of dcm_data_registro.
        dataSelecao = extras.getString("DATA_HISTORICO");
        if (dataSelecao != null) {
            carregaHistoricoDetalhes(dataSelecao);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            if (dataSelecao != null) {
                // Reorders "YYYY-MM" into "MM-YYYY" for the title: characters 0-3 are the year and
                // 5-6 the month, so the string needs at least seven characters.
                String ajeitaDataRecebida = dataSelecao.substring(5, 7) + "-" + dataSelecao.substring(0, 4);
                ab.setTitle("Histórico " + ajeitaDataRecebida);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like the back key, and the event is consumed.
        if (item.getItemId() == android.R.id.home) {//id do X voltar
            onSuperBackPressed();
            return true;
        }
        // After the update-notes dialog is shown, the item still falls through to the superclass
        // call below.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }


    private void carregaHistoricoDetalhes(String dataSelecionada) {
        // On a reload the old rows are cleared and the current adapter is told before a new list
        // replaces them. On the first load the list is still null, so this step is skipped.
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }
        DbHelper mydb = DbHelper.getInstance(this);
        BancoDeFuncoes bf = new BancoDeFuncoes();
        LISTA_RESULTADOS = new ArrayList<>();
        // The first argument is the saved client code, read back through recebeValorSalvo. The
        // second is the year-month used as a prefix match on the registration date.
        String[] argumentos = {mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), dataSelecionada};
        // The DESC order on dcm_data_registro lists the newest documents first.
        Cursor documentosMes = mydb.selectCMPPSi(new String[]{"documentos_mestre"},
                new String[]{"dcm_controle", "dcm_data_registro", "dcm_documento", "dcm_cd_operacao", "dcm_valor", "dcm_cd_empresa"},
                "dcm_cd_cadastro=? AND  substr(dcm_data_registro,1,7) = ?",
                argumentos,
                new String[]{"dcm_data_registro DESC "});
        try {
            if (documentosMes.getCount() > 0) {
                while (documentosMes.moveToNext()) {
                    String nota = documentosMes.getString(documentosMes.getColumnIndex("dcm_documento")).trim();
                    String data = documentosMes.getString(documentosMes.getColumnIndex("dcm_data_registro"));
                    String operacaoDesc;
                    // Turns "YYYY-MM-DD..." into "DD-MM-YYYY" using fixed offsets, so every
                    // dcm_data_registro must have at least ten characters in that layout.
                    String ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
                    // Replaces the operation code with its name, looked up through DbHelper.
                    operacaoDesc = mydb.retornaNomeOperacao(documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_operacao")));
                    String total = bf.formataPreco(documentosMes.getString(documentosMes.getColumnIndex("dcm_valor")));
                    String controle = documentosMes.getString(documentosMes.getColumnIndex("dcm_controle")).trim();
                    String empresa = documentosMes.getString(documentosMes.getColumnIndex("dcm_cd_empresa")).trim();

                    ClientesPOJO SELECAO = new ClientesPOJO(nota, ajeitaData, operacaoDesc, total, controle, empresa);
                    LISTA_RESULTADOS.add(SELECAO);
                }
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            documentosMes.close();
        }
        // A new adapter over the filled list replaces the interim one instead of notifying it.
        adapter = new HistoricoDetalhesAdapterv2(LISTA_RESULTADOS, this, new HistoricoDetalhesAdapterv2.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {
                {
                    Intent i = new Intent(HistoricoDetalhes.this, ProdutosDocumento.class);
                    // The position comes from the adapter, which holds this same list, so it
                    // selects the tapped document.
                    i.putExtra("NOTA_DOCUMENTO", LISTA_RESULTADOS.get(position).getmCampo1());
                    i.putExtra("NOTA_CONTROLE", LISTA_RESULTADOS.get(position).getmCampo5());
                    i.putExtra("EMPRESA_CONTROLE", LISTA_RESULTADOS.get(position).getmCampo6());
                    startActivity(i);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
