/*
 * Shows every title for the client selected in the clients module whose due date falls in the
 * month passed in the DATA_TITULOS extra. onCreate sets up the list with a placeholder adapter and
 * then calls carregaTitulosDetalhes. That method reads documentos_vencimento, looks up each
 * title's document number in documentos_mestre, and swaps in a TitulosDetalhesAdapter over the
 * results. The up arrow and the back key both leave through onSuperBackPressed, and the version
 * menu item opens the update notes dialog.
 */
package com.mobile.psi.psipedidos3.moduloClientes.titulosDetalhes;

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

import java.util.ArrayList;
import java.util.List;

public class TitulosDetalhes extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private DbHelper mydb;
    private boolean RELOAD = false;

    /**
     * Rows built by carregaTitulosDetalhes; a new list is created on each call and handed to the
     * adapter, which keeps a reference to it.
     */
    private List<ClientesPOJO> LISTA_RESULTADOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_titulos_detalhes);

        //INICIALIZA O RECYCLERVIEW
        recyclerView = findViewById(R.id.tituloDetalhesRecyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A BasicoAdapter is attached first so the list has an adapter before any data loads;
        // carregaTitulosDetalhes replaces it, and it stays in place when no DATA_TITULOS value
        // arrives.
        adapter = new BasicoAdapter();
        recyclerView.setAdapter(adapter);

        //RECEBE INFO
        String dataSelecao = getIntent().getExtras().getString("DATA_TITULOS");
        // Without a month value nothing is queried and the list stays on the initial adapter.
        if (dataSelecao != null) {
            carregaTitulosDetalhes(dataSelecao);
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {ab.setDisplayHomeAsUpEnabled(true);};
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves exactly like the back key and returns true so the event is not
            // passed on.
            onSuperBackPressed();
            return true;
        } else if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Shared exit path for the back key and the up arrow, calling the default back behaviour
     * directly.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    private void carregaTitulosDetalhes(String dataSelecionada) {
        // Only matters on a repeat call: it empties the previous list and notifies the current
        // adapter before a new list replaces it.
        if (LISTA_RESULTADOS != null) {
            LISTA_RESULTADOS.clear();
            adapter.notifyDataSetChanged();
        }
        mydb = DbHelper.getInstance(this);
        BancoDeFuncoes bf = new BancoDeFuncoes();

        LISTA_RESULTADOS = new ArrayList<>();

        // Query arguments in placeholder order: the value stored under the SelecaoModuloClientes
        // key is matched to dcv_cd_cadastro, and the month value to the first seven characters of
        // the due date.
        String[] parametrosCliente = new String[]{mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), dataSelecionada};

        String[] tabela = new String[]{"documentos_vencimento"};
        String[] campos = new String[]{"dcv_data_vencimento",
                "dcv_situacao",
                "dcv_saldo",
                "dcv_cd_empresa",
                "dcv_controle"};
        // substr(...,1,7) keeps the year and month of a YYYY-MM-DD date, so the incoming value
        // must be in YYYY-MM form to match; rows come back ordered by due date.
        String instrucao = "dcv_cd_cadastro=? AND  substr(dcv_data_vencimento,1,7) = ? ";
        String group = "";
        String[] ordenacao = new String[]{"dcv_data_vencimento"};


        String campoControle = "dcv_controle";

        Cursor titulosMes = mydb.selectAvancadoPSi(tabela, campos, instrucao, parametrosCliente, null, group, ordenacao);
        try {
            if (titulosMes.getCount() > 0) {
                String nota;
                while (titulosMes.moveToNext()) {
                    // Reset for each title, so one with no matching master row shows no number.
                    nota = "";
                    String vencimento = titulosMes.getString(titulosMes.getColumnIndex("dcv_data_vencimento"));
                    // Reorders YYYY-MM-DD into DD-MM-YYYY: characters 8-9 become the day at the
                    // front, 5-6 the month, 0-3 the year; the stored value needs at least ten
                    // characters.
                    String ajeitaData = vencimento.substring(8, 10) + "-" + vencimento.substring(5, 7) + "-" + vencimento.substring(0, 4);
                    String situacao = mydb.getSituacao(titulosMes.getString(titulosMes.getColumnIndex("dcv_situacao")));
                    String valor = bf.formataPreco(titulosMes.getString(titulosMes.getColumnIndex("dcv_saldo")));

                    //CONSULTA A TABELA MESTRE PARA RECEBER O N DO DOCUMENTO CORRESPONDENTE
                    String[] tabelaMestre = new String[]{"documentos_mestre"};
                    String[] camposMestre = new String[]{"dcm_documento"};
                    // Title and master rows are linked by company code plus control number; only
                    // the first matching master row is read.
                    String instrucaoMestre = "dcm_cd_empresa =? AND dcm_controle=? ";
                    String[] parametrosMestre = new String[]{titulosMes.getString(titulosMes.getColumnIndex("dcv_cd_empresa")),
                            titulosMes.getString(titulosMes.getColumnIndex(campoControle))};
                    String[] groupMestre = null;
                    Cursor resultado = mydb.selectCMPPSi(tabelaMestre, camposMestre, instrucaoMestre, parametrosMestre, groupMestre);
                    try {
                        if (resultado.getCount() > 0) {
                            resultado.moveToFirst();
                            nota = resultado.getString(resultado.getColumnIndex("dcm_documento"));
                        }
                    } finally {
                        resultado.close();
                    } //FIM DO CURSOR MESTRE

                    // Constructor order decides the display: the adapter binds field 1 to the
                    // date, 2 to the document number, 3 to the situation and 4 to the formatted
                    // value.
                    ClientesPOJO SELECAO = new ClientesPOJO(
                            ajeitaData,
                            nota,
                            situacao,
                            valor
                    );
                    LISTA_RESULTADOS.add(SELECAO);
                } //FIM DO WHILE CURSOR TITULOS MES
            }
        } finally {
            // The outer cursor is closed even if reading a row fails; each inner cursor is closed
            // in its own finally block.
            titulosMes.close();
        } //FIM DO CURSOR TITULOS MES

        // The click callback is left empty, so tapping a card does nothing on this screen.
        adapter = new TitulosDetalhesAdapter(LISTA_RESULTADOS, this, new TitulosDetalhesAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {

            }
        });
        recyclerView.setAdapter(adapter);
        RELOAD = true;
    } //FIM DO CARREGA TITULOS DETALHES
}
