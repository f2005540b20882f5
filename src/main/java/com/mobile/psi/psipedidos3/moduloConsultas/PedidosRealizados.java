/*
 * Shows the completed orders (requisicao_mestre rows that have a closing date) for a year and
 * month picked in two spinners, and fills a RecyclerView from a background AsyncTask. onCreate
 * fills the year spinner and then the month spinner from the database, attaches their listeners,
 * builds the adapter and starts the first load. A spinner change calls carregaPedidosPelaData,
 * which turns the selection into a date prefix and a WHERE clause, cancels the previous task and
 * starts a new one. The static nested task reaches the list, RecyclerView, layout manager and
 * scroll target through the static fields the activity assigns in onCreate. A card click stores
 * the order's code and type before opening ProdutosPedido.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.CenterSmoothScroller;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PedidosRealizados extends AppCompatActivity {
    Spinner spinnerAno, spinnerMes;
    private DbHelper mydb;

    private PedidosRealizadosAdapter adapter;
    /**
     * Static so the static task class can clear and append to it; the adapter holds this same
     * list, so task changes show directly in the RecyclerView.
     */
    private static List<PedidosRealizadosPOJO> LISTA_REALIZADOS;
    private static RecyclerView recyclerView;
    private static RecyclerView.LayoutManager lm;
    /**
     * Position of the last clicked card; onPostExecute smooth-scrolls to it after each load.
     */
    private static int posicaoRecyclerview;
    /**
     * Holds the juntaData that was active when a card was clicked, so a saved position is kept
     * only for the same date filter.
     */
    private static String mesRecyclerview;
    /**
     * juntaData is the date prefix of the last query, such as "2023-05" or "2023". anoAntigo and
     * mesAntigo hold the last spinner texts, so a selection callback with an unchanged value does
     * not reload.
     */
    private String juntaData, listaColaboradores, anoAntigo, mesAntigo;
    /**
     * Gate for carregaPedidosPelaData: it queries only while this is 0 and sets it to 1. The
     * spinner listeners and the card click reset it to 0 before asking for a reload.
     */
    private int contadorChamada;
    private boolean mostraPeso;

    /**
     * Always replaced in onCreate before first use, so cancel() and getStatus() are never called
     * on null.
     */
    private carregaPedidosRealizadosPSi asynctaskPedidos = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_realizados);

        spinnerAno = findViewById(R.id.spinnerAno);
        spinnerMes = findViewById(R.id.spinnerMes);

        SharedPrefe.inicializaSharedPreferences(this);
        // Read from the "PESO_PEDIDO" preference (default false) and passed to the adapter as its
        // weight flag.
        mostraPeso = SharedPrefe.leituraBooleanSD("PESO_PEDIDO", false);

        // Reset on every onCreate, so a scroll position and date saved by an earlier instance of
        // this activity are discarded.
        posicaoRecyclerview = 0;
        mesRecyclerview = "";
        juntaData = "";
        anoAntigo = "";
        mesAntigo = "";
        contadorChamada = 0;

        TextView textoSemValor = findViewById(R.id.pedidosRealizados_textoSemValor);

        mydb = DbHelper.getInstance(this);
        // The returned fragment is appended right after "rqm_cd_colaborador" in the WHERE clause,
        // so it must carry its own operator. It is also the collaborator filter for the spinner
        // queries.
        listaColaboradores = mydb.retornaIN("colaborador", "Clb_controle","Clb_controle>0 ");

        // The year goes first because carregaMesValores reads the selected year to choose which
        // months to list.
        carregaAnoValores();
        carregaMesValores();

        // Posting defers listener registration until the spinner's message queue runs, after the
        // rest of onCreate has set adapters and selections.
        spinnerAno.post(new Runnable() {
            public void run() {
                spinnerAno.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                        String ano = spinnerAno.getSelectedItem().toString().trim();

                        // Months are rebuilt on every year callback, even for the same year, and
                        // the previous month is reselected if the new list still has it.
                        carregaMesValores();

                        // Only a real year change resets the gate and reloads; a repeated callback
                        // for the same year stops here.
                        if(!ano.equals(anoAntigo)){
                            anoAntigo = ano;
                            contadorChamada = 0;
                            carregaPedidosPelaData();
                        }
                    }//fecha o onItemSelected

                    public void onNothingSelected(AdapterView<?> parent) {
                    }//fecha o onNothingSelected
                });//fecha spinnerAno.setOnItemSelectedListener
            }//fecha o run
        });//fecha o spinnerAno.post

        spinnerMes.post(new Runnable() {
            public void run() {
                spinnerMes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                        String mes = spinnerMes.getSelectedItem().toString().trim();

                        if(!mes.equals(mesAntigo)){
                            mesAntigo = mes;
                            contadorChamada = 0;
                            carregaPedidosPelaData();
                        }
                    }//fecha o onItemSelected

                    public void onNothingSelected(AdapterView<?> parent) {
                    }//fecha o onNothingSelected
                });//fecha spinnerMes.setOnItemSelectedListener
            }//fecha o run
        });//fecha o spinnerMes.post

        recyclerView = findViewById(R.id.pedidosRealizados_recyclerview);
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        // A new list is made each time the activity is created and replaces the static reference
        // the task uses.
        LISTA_REALIZADOS = new ArrayList<>();

        adapter = new PedidosRealizadosAdapter(LISTA_REALIZADOS, PedidosRealizados.this, mostraPeso, false , false, false, new PedidosRealizadosAdapter.MyAdapterListenerPedidos() {
            @Override
            public void cliqueCardview(View v, int position) {
                // Remembers the card and the active date filter so the list can scroll back to it
                // after the next load.
                posicaoRecyclerview = position;
                mesRecyclerview = juntaData;

                // The code and type of the clicked row are stored through salvaValor under the
                // string-resource keys before ProdutosPedido is opened.
                mydb.salvaValor(getString(R.string.PedidoControle),LISTA_REALIZADOS.get(position).getmCodigo());
                mydb.salvaValor(getString(R.string.TipoDescricao),LISTA_REALIZADOS.get(position).getmTipo());

                // Syncs the last-seen spinner values with the current selection and reopens the
                // gate, so the next carregaPedidosPelaData call queries again.
                anoAntigo = spinnerAno.getSelectedItem().toString().trim();
                mesAntigo = spinnerMes.getSelectedItem().toString().trim();
                contadorChamada = 0;

                Intent intent = new Intent(PedidosRealizados.this, ProdutosPedido.class);
                startActivity(intent);
            }//fecha o cliqueCardview
        }, new PedidosRealizadosAdapter.MyAdapterListenerPedidosOnlong() {
            @Override
            public void cliqueCardviewLong(View v, int position) {

            }//fecha o cliqueCardviewLong
        } , new PedidosRealizadosAdapter.MyAdapterEnviar() {
            @Override
            public void cliqueEnviar() {
            }
        });
        recyclerView.setAdapter(adapter);

        // Keeps a saved position only if it belongs to the same date prefix and fits within the
        // current list; otherwise scrolling starts at the top.
        if(!mesRecyclerview.equals(juntaData)){
            posicaoRecyclerview = 0;
        }

        if(posicaoRecyclerview > LISTA_REALIZADOS.size()){
            posicaoRecyclerview = 0;
        }

        // Placeholder task with an empty filter. carregaPedidosPelaData cancels and replaces it
        // when the year is valid; if the year is not valid it stays PENDING and is never run.
        asynctaskPedidos = new carregaPedidosRealizadosPSi(PedidosRealizados.this, adapter, "");
        carregaPedidosPelaData();

        final ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            // The empty-list message is set only when an action bar is present.
            textoSemValor.setText(getString(R.string.semPedidosRealizados));
        }//fecha o if
    }//fecha o onCreate

    @Override
    protected void onDestroy() {
        asynctaskPedidos.cancel(false);
        super.onDestroy();
    }//fecha o onDestroy

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }//fecha onCreateOptionsMenu

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The Up button behaves exactly like Back, so a running load is cancelled either way.
            onSuperBackPressed();
            return true;
        }//fecha o if

        if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(PedidosRealizados.this);
        }

        return super.onOptionsItemSelected(item);
    }//fecha o onOptionsItemSelected

    @Override
    public void onBackPressed() {
           onSuperBackPressed();
    }//FECHA O onBackPressed

    public void onSuperBackPressed() {
        // Only a RUNNING task is cancelled, with interruption allowed; a PENDING placeholder or a
        // FINISHED task is left as it is.
        if (asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskPedidos.cancel(true);
        }//fecha o if
        super.onBackPressed();
    }//FECHA O onSuperBackPressed

    //######################### SPINNERS ################################
    private void carregaAnoValores() {
        // A local variable that shadows the field; it holds the currently selected year with any
        // parenthesised suffix removed.
        String anoAntigo = "";

        if(spinnerAno.getCount() > 0){
            String ano = spinnerAno.getSelectedItem().toString().trim();

            // Cuts the text before '(' and drops the character just before it. For "2023 (15)",
            // '(' is at index 5 and substring(0,4) gives "2023".
            for(int i = 0; i < ano.length(); i++) {
                if (ano.charAt(i) == '(') {
                    anoAntigo = ano.substring(0,i-1).trim();
                }//fecha o if
            }//fecha o for
        }//fecha o if

        //######################### SPINNER ano ####################################
        mydb = DbHelper.getInstance(this);
        // The year list comes from retornaPedidosData in "ANO" mode for the collaborator filter;
        // setting the new adapter resets the selection.
        ArrayList<String> anoLista = new ArrayList<>(mydb.retornaPedidosData(listaColaboradores, "ANO",""));
        ArrayAdapter<String> pedidoAnoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, anoLista);
        pedidoAnoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAno.setAdapter(pedidoAnoAdapter);

        if (!anoAntigo.equals("")) {
            int index = 0;

            // Each item is normalised the same way: text after ')' if ')' comes first, otherwise
            // text before '('. The last matching position wins, and index stays 0 if nothing
            // matches.
            for (int i = 0; i < spinnerAno.getCount(); i++) {
                String anoPosicao = spinnerAno.getItemAtPosition(i).toString();

                for(int j = 0; j < anoPosicao.length(); j++) {
                    if (anoPosicao.charAt(j) == ')') {
                        anoPosicao = anoPosicao.substring(j+1).trim();
                        break;
                    }else {
                        if (anoPosicao.charAt(j) == '(') {
                            anoPosicao = anoPosicao.substring(0,j-1).trim();
                        }//fecha o if
                    }//fecha else
                }//fecha o for

                if (anoAntigo.equals(anoPosicao)) {
                    index = i;
                }//fecha o if
            }//fecha o for

            spinnerAno.setSelection(index);
        }//fecha o if
    }//fecha o carregaAnoValores

    /**
     * Rebuilds the month list for the selected year and keeps the previous month selected if that
     * month name is still in the new list.
     */
    private void carregaMesValores() {
        String anoAtual = "";
        String mesAntigo = "";

        if(spinnerAno.getCount() > 0){
            anoAtual = spinnerAno.getSelectedItem().toString().trim();
        }//fecha o if

        if(spinnerMes.getCount() > 0){
            String mes = spinnerMes.getSelectedItem().toString().trim();

            // The month name is taken after the last ')'. For "(3) Março", ')' is at index 2 and
            // substring(3).trim() gives "Março".
            for(int i = 0; i < mes.length(); i++) {
                if (mes.charAt(i) == ')') {
                    mesAntigo = mes.substring(i+1).trim();
                }//fecha o if
            }//fecha o for
        }//fecha o if

        // Only the first four characters of the year item are sent as the filter, so "2023 (15)"
        // becomes "2023".
        if(anoAtual.length() > 4){
            anoAtual = anoAtual.substring(0,4).trim();
        }//fecha o if

        //######################### SPINNER MES ####################################
        mydb = DbHelper.getInstance(this);
        ArrayList<String> mesLista = new ArrayList<>(mydb.retornaPedidosData(listaColaboradores, "MES",anoAtual));
        ArrayAdapter<String> mesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mesLista);
        mesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMes.setAdapter(mesAdapter);

        if (!mesAntigo.equals("")) {
            int index = 0;

            for (int i = 0; i < spinnerMes.getCount(); i++) {
                String mesPosicao = spinnerMes.getItemAtPosition(i).toString();

                // The item is compared by its name after ')', matching how mesAntigo was extracted
                // above.
                for(int j = 0; j < mesPosicao.length(); j++) {
                    if (mesPosicao.charAt(j) == ')') {
                        mesPosicao = mesPosicao.substring(j+1).trim();
                        break;
                    }//fecha o if
                }//fecha o for

                if (mesAntigo.equals(mesPosicao)) {
                    index = i;
                }//fecha o if
            }//fecha o for

            spinnerMes.setSelection(index);
        }//fecha o if
    }//fecha o carregaMesValores

    /**
     * Builds the date filter from both spinners and starts a new load task. Only year texts longer
     * than four characters load anything; otherwise the list is hidden.
     */
    private void carregaPedidosPelaData(){
        String ano = spinnerAno.getSelectedItem().toString().trim();
        int codigoMes;
        String mes, where;

        if(ano.length() > 4){
            // The gate stops a second query until a listener or a card click resets
            // contadorChamada to 0.
            if(contadorChamada == 0) {
                recyclerView.setVisibility(View.VISIBLE);
                ano = ano.substring(0, 4);

                mes = spinnerMes.getSelectedItem().toString().trim();
                // Strips the month text through its ')' so that only the name reaches the switch
                // below.
                for (int indice = 0; indice < mes.length(); indice++) {
                    if (mes.charAt(indice) == ')') {
                        mes = mes.substring(indice + 1).trim();
                    }//fecha o if
                }//fecha o for

                switch (mes) {
                    case "Janeiro":
                        codigoMes = 1;
                        break;
                    case "Fevereiro":
                        codigoMes = 2;
                        break;
                    case "Março":
                        codigoMes = 3;
                        break;
                    case "Abril":
                        codigoMes = 4;
                        break;
                    case "Maio":
                        codigoMes = 5;
                        break;
                    case "Junho":
                        codigoMes = 6;
                        break;
                    case "Julho":
                        codigoMes = 7;
                        break;
                    case "Agosto":
                        codigoMes = 8;
                        break;
                    case "Setembro":
                        codigoMes = 9;
                        break;
                    case "Outubro":
                        codigoMes = 10;
                        break;
                    case "Novembro":
                        codigoMes = 11;
                        break;
                    case "Dezembro":
                        codigoMes = 12;
                        break;
                    case "Todos meses":
                        codigoMes = 0;
                        break;
                    default:
                        codigoMes = -1;

                }//fecha o switch

                // Turns the month number into the "-MM" suffix of an ISO-style date; 0 gives an
                // empty suffix, so the filter matches the whole year. No case handles -1, so mes
                // keeps the text it already had.
                switch (codigoMes) {
                    case 1:
                        mes = "-01";
                        break;
                    case 2:
                        mes = "-02";
                        break;
                    case 3:
                        mes = "-03";
                        break;
                    case 4:
                        mes = "-04";
                        break;
                    case 5:
                        mes = "-05";
                        break;
                    case 6:
                        mes = "-06";
                        break;
                    case 7:
                        mes = "-07";
                        break;
                    case 8:
                        mes = "-08";
                        break;
                    case 9:
                        mes = "-09";
                        break;
                    case 10:
                        mes = "-10";
                        break;
                    case 11:
                        mes = "-11";
                        break;
                    case 12:
                        mes = "-12";
                        break;
                    case 0:
                        mes = "";
                        break;
                }//fecha o switch

                mydb = DbHelper.getInstance(this);
                juntaData = (ano + mes).trim();
                where = "rqm_data_fechamento IS NOT NULL AND substr(rqm_data_registro,1," + juntaData.length() + ") = \'" + juntaData + "\' AND rqm_cd_colaborador" +listaColaboradores;

                // Runs on the UI thread before every reload, ahead of the query.
                mydb.zeraRequisicaoMestreInvalida();

                contadorChamada = 1;

                // The old task is cancelled without interruption. Its onProgressUpdate checks
                // isCancelled, so it adds no more rows, and the new task's onPreExecute clears the
                // list.
                asynctaskPedidos.cancel(false);
                asynctaskPedidos = new carregaPedidosRealizadosPSi(PedidosRealizados.this, adapter, where);
                asynctaskPedidos.execute();
            }//fecha o contadorChamada
        }else{
            recyclerView.setVisibility(View.GONE);
        }//fecha o else
    }//fecha o carregaPedidosPelaData

    /**
     * Loads one row per order on a background thread and streams it to the UI through
     * publishProgress. The WeakReference means the task does not keep the activity strongly
     * reachable.
     */
    private static class carregaPedidosRealizadosPSi extends AsyncTask<Void, PedidosRealizadosPOJO, Void> {
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<PedidosRealizados> activityReference;
        private final PedidosRealizadosAdapter adapter;
        private final String where;

        carregaPedidosRealizadosPSi(PedidosRealizados context, PedidosRealizadosAdapter adapter, String where) {
            activityReference = new WeakReference<>(context);
            this.adapter = adapter;
            this.where = where;
        }


        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query, so the old rows vanish at once and the
            // adapter stays in step with the list.
            if (LISTA_REALIZADOS != null) {
                LISTA_REALIZADOS.clear();
                adapter.notifyDataSetChanged();
            }//fecha o if

            super.onPreExecute();
        }//FECHA O onPreExecute

        @Override
        protected Void doInBackground(Void... voids) {
            String ctr, data, ajeitaData, cadastro, nome, tipo1, ctrProduto, tipo, exportaStatus, dataFechamento, somaTotal, valorTotal, peso;
            final String[] tabelaRequisicao = {"requisicao_mestre"};
            final String[] colunasRequisicao = {"rqm_controle", "rqm_data_registro", "rqm_data_fechamento", "rqm_cd_cadastro", "rqm_tipo"};
            final String[] ordem = {"rqm_controle DESC"};
            final String colunaData = "rqm_data_registro";

            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            // With no collaborator set, no query runs and the list stays empty.
            if (mydb.getColaborador() != null) {
                Cursor requisicaoMestre = mydb.selectCMPPSi(tabelaRequisicao, colunasRequisicao, where, null, ordem);
                try {
                    while (requisicaoMestre.moveToNext()) {
                        ctr = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                        data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex(colunaData));
                        // Reorders the stored date to day-month-year, e.g. "2023-05-17..." becomes
                        // "17-05-2023"; the stored value needs at least ten characters.
                        ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);
                        cadastro = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_cadastro"));
                        nome = "";

                        // Checked once per order so a superseded or backed-out load stops before
                        // its per-order lookups.
                        if(isCancelled()){
                            break;
                        }//fecha o if

                        String[] tabelaCadastro = {"cadastro"};
                        String[] colunasCadastro = {"Cds_nome"};
                        String[] parametrosCadastro = {cadastro};

                        // The customer name is looked up by rqm_cd_cadastro; if several rows match
                        // the last one wins, and it stays "" if none match.
                        Cursor resultadoClienteNome = mydb.selectCMPPSi(tabelaCadastro, colunasCadastro, "Cds_controle =?", parametrosCadastro, null);
                        try {
                            while (resultadoClienteNome.moveToNext()) {
                                nome = resultadoClienteNome.getString(resultadoClienteNome.getColumnIndex("Cds_nome"));
                            }//fecha o while - resultadoCliente
                        } finally {
                            resultadoClienteNome.close();
                        }//fecha o finally

                        tipo = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));

                        // valorMaiorPSi decides whether the type is greater than "0". A set
                        // closing date then forces "SIM", and the WHERE clause always requires
                        // one, so every loaded row shows "SIM" for both flags.
                        if (bf.valorMaiorPSi(tipo, "0")) {
                            exportaStatus = "SIM";
                        } else {
                            exportaStatus = "NAO";
                        }//fecha o else

                        if (requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_fechamento")) == null) {
                            dataFechamento = "NAO";
                        } else {
                            dataFechamento = "SIM";
                            exportaStatus = "SIM";
                        }//fecha o else

                        tipo1 = bf.retornaDescricaoTipo(tipo);
                        String[] parametrosProduto = new String[1];
                        parametrosProduto[0] = ctr;

                        peso = mydb.pesoPedido(ctr);
                        // If the order has no product lines, the row keeps the order's own code and
                        // a total of "0".
                        ctrProduto = ctr;
                        somaTotal = "0";

                        String[] tabelaReq = {"requisicao_produto"};
                        String[] colunasReq = {"rqp_controle", "rqp_valor", "rqp_desconto"};

                        Cursor resultadoProdutos = mydb.selectAvancadoPSi(tabelaReq, colunasReq, "rqp_controle=?", parametrosProduto, "", "", null);
                         try {
                            while (resultadoProdutos.moveToNext()) {

                                if(isCancelled()){
                                    break;
                                }//fecha o if

                                ctrProduto = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_controle"));

                                valorTotal = bf.subtracaoPSi(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")),resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")));

                                somaTotal = bf.somaPSi(somaTotal,valorTotal);

                            }//fecha o while
                         }finally{
                             resultadoProdutos.close();
                         }

                        // The code passed first starts as ctr and is then taken from the product
                        // rows, whose rqp_controle matches ctr, so it is always the order number.
                        PedidosRealizadosPOJO ListaRealizados = new PedidosRealizadosPOJO(ctrProduto, ajeitaData, nome, tipo1, bf.formataPreco(somaTotal), exportaStatus, dataFechamento, peso, cadastro, "");

                        if(isCancelled()){
                            break;
                        }else{
                            publishProgress(ListaRealizados);
                        }//fecha o else

                    }//fecha o while - requisicaoMestre
                } finally {
                    requisicaoMestre.close();
                }//fecha o finally
            }//fecha o if

            return null;
        }//fecha o doInBackground

        @Override
        protected void onProgressUpdate(PedidosRealizadosPOJO... values) {
            if(!isCancelled()) {
                // Appends to the shared list and notifies a single insert, so rows show one by one
                // while the query is still running.
                LISTA_REALIZADOS.add(values[0]);
                adapter.notifyItemInserted(LISTA_REALIZADOS.size() - 1);
            }//fecha o if
        }//FECHA O onProgressUpdate

        /**
         * AsyncTask calls this instead of onPostExecute after cancel(), so a cancelled load never
         * scrolls.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }//fecha o onCancelled

        @Override
        protected void onPostExecute(Void aVoid) {

            // A saved position at or beyond the list size falls back to the top of the list.
            if(posicaoRecyclerview >= LISTA_REALIZADOS.size()){
                posicaoRecyclerview = 0;
            }//fecha o if

            // CenterSmoothScroller scrolls the layout manager to the saved card; on a first load
            // the target is position 0.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(posicaoRecyclerview);
            lm.startSmoothScroll(smoothScroller);
        }//fecha o onPostExecute
    }//fecha a class carregaPedidosRealizadosPSi
}
