/*
 * Shows the orders that have no closing date (not yet sent) and lets the user open, delete or
 * total them. A nested AsyncTask reads each order header from the local database and adds up its
 * product values. It pushes every finished order into the static list that the adapter also holds,
 * so rows appear one by one as they load. onCreate builds the adapter and a first task but does
 * not run it; every onResume cancels the current task and runs a fresh one. Tapping a row saves
 * the selection and opens the product details, and a long press asks before deleting the order and
 * reloading the list.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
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
import java.util.Objects;

public class PedidosNaoEnviados extends AppCompatActivity {
    /**
     * Database singleton; it is fetched again inside the delete handler before use.
     */
    private DbHelper mydb;
    private final BancoDeFuncoes bancoFuncoes = new BancoDeFuncoes();
    /**
     * Read from shared preferences in onCreate; when false, the weight/value summary is hidden and
     * atualizaPeso does nothing.
     */
    private boolean mostraPeso;
    private boolean utilizaTesteDesconto;
    private boolean temCalculoFlex;
    @SuppressLint("StaticFieldLeak")
    private static RecyclerView recyclerView;
    private PedidosRealizadosAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so the task must clear it and add to it in
     * place (never reassign it) for the adapter to see the changes.
     */
    private static List<PedidosRealizadosPOJO> LISTA_REALIZADOS;// lista com os pedidos nao enviados
    /**
     * Last tapped row; it survives a trip to the details screen because onCreate is not run again,
     * so onPostExecute can scroll back to it after the reload.
     */
    private static int posicaoRecyclerview;
    private static RecyclerView.LayoutManager layoutManager;
    private TextView pesoTotal;
    private TextView valorTotal;
    /**
     * Must never be null, because atualizaListaPedidos and onSuperBackPressed call methods on it
     * before anything else.
     */
    private carregaPedidosNaoEnviadosPSi asynctaskPedidos = null; // tarefa assincrona utilizada para gerar a lista de pedidos a partir da consulta feita
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_nao_enviados);

        mydb = DbHelper.getInstance(this);
        //carrega o sharedpreference
        SharedPrefe.inicializaSharedPreferences(this);
        mostraPeso = SharedPrefe.leituraBooleanSD("PESO_PEDIDO",false);
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO",false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX",false);
        // layout que mostra a soma de peso e valor dos pedidos selecionados
        pesoTotal = findViewById(R.id.naoEnviadosPesoTotal);
        valorTotal = findViewById(R.id.naoEnviadosValorTotal);
        LinearLayout lnPeso = findViewById(R.id.linearLayoutPesoDetalhes);
        if (mostraPeso == false){
            lnPeso.setVisibility(View.GONE);
        }
        // define tudo em relacao ao recyclerview
        posicaoRecyclerview = 0;
        recyclerView = findViewById(R.id.pedidosNaoEnviados_recyclerview);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Created before the adapter so that both share this exact instance.
        LISTA_REALIZADOS = new ArrayList<>();
        adapter = new PedidosRealizadosAdapter(LISTA_REALIZADOS,
                        PedidosNaoEnviados.this,
                        mostraPeso,
                utilizaTesteDesconto,
                temCalculoFlex,
                        true,
                        new PedidosRealizadosAdapter.MyAdapterListenerPedidos() {
                            @Override
                            public void cliqueCardview(View v, final int position) {
                                // Saved so the list scrolls back to this row once it reloads after
                                // returning.
                                posicaoRecyclerview = position;
                                // The intent below carries no extras, so these three saved values
                                // (order code, client control, type) are the only selection passed
                                // on to ProdutosPedido.
                                mydb.salvaValor(getString(R.string.PedidoControle), LISTA_REALIZADOS.get(position).getmCodigo());
                                mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_REALIZADOS.get(position).getmControleCliente());
                                mydb.salvaValor(getString(R.string.TipoDescricao), LISTA_REALIZADOS.get(position).getmTipo());
                                // inicia a activity para mostrar os detalhes dos pedidos
                                Intent i1 = new Intent(PedidosNaoEnviados.this, ProdutosPedido.class);
                                startActivity(i1);
                            }
                        },
                        new PedidosRealizadosAdapter.MyAdapterListenerPedidosOnlong() {
                            @Override
                            public void cliqueCardviewLong(View v, final int position) {
                                // Copied into a final local so the confirm-button listener can
                                // still use it after this method returns.
                                final int posicaoClique = position;
                                AlertDialog.Builder builder = new AlertDialog.Builder(PedidosNaoEnviados.this);
                                View customLayout = getLayoutInflater().inflate(R.layout.alertbuilder_estilo,null);

                                final TextView texto = customLayout.findViewById(R.id.builderTexto);
                                TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
                                TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

                                String textoCampo = "Deseja deletar o \n pedido " + LISTA_REALIZADOS.get(position).getmCodigo() + " ?";
                                texto.setText(textoCampo);
                                // Not cancelable, so only the two custom buttons can close the
                                // dialog.
                                builder.setView(customLayout)
                                        .setCancelable(false);

                                final AlertDialog alert = builder.create();
                                // The transparent window background lets the custom layout's own
                                // shape show; requireNonNull throws if the dialog has no window.
                                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alert.show();

                                botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alert.dismiss();
                                    }
                                });
                                botaoDireito.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        mydb = DbHelper.getInstance(PedidosNaoEnviados.this);
                                        // remove o pedido selecionado pelo clique longo
                                        mydb.removePedido(LISTA_REALIZADOS.get(posicaoClique).getmCodigo());
                                        atualizaListaPedidos();// atualiza a lista de pedidos
                                        alert.dismiss();
                                    }
                                });
                            }
                        },
                        new PedidosRealizadosAdapter.MyAdapterEnviar() {
                            @Override
                            public void cliqueEnviar() {
                                // Called by the adapter for its send action; it recomputes the
                                // weight/value summary from the current list.
                                atualizaPeso();//atualiza o peso e valor do caixa relativa a essa atividade
                            }
                        });
        recyclerView.setAdapter(adapter);
        // Keeps the scroll target inside the list; at this point the list was just created empty.
        if (posicaoRecyclerview > LISTA_REALIZADOS.size()){
            posicaoRecyclerview = 0;
        }
        recyclerView.scrollToPosition(posicaoRecyclerview);

        // Built but not executed here: onResume always follows onCreate, and its
        // atualizaListaPedidos cancels this instance and runs a new one.
        asynctaskPedidos = new carregaPedidosNaoEnviadosPSi(PedidosNaoEnviados.this,
                adapter,
                "rqm_data_fechamento IS NULL "); // condicao para ser analizada. Pedidos que não foram enviados

        // habilita o botao de voltar na barra superior
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so changes made in the details activity or by a
        // deletion show up.
        atualizaListaPedidos();
    }

    @Override
    protected void onDestroy() {
        // A screen recreated on rotation loads into the same static list, so this screen's task
        // stops adding to it.
        asynctaskPedidos.cancel(false);
        super.onDestroy();
    }

    /**
     * An AsyncTask can execute only once, so each reload needs a new instance. cancel(false) does
     * not interrupt the old one, but its isCancelled checks and the guard in onProgressUpdate keep
     * its late rows out of the list the new task clears.
     */
    private void atualizaListaPedidos(){
        asynctaskPedidos.cancel(false);
        asynctaskPedidos = new carregaPedidosNaoEnviadosPSi(PedidosNaoEnviados.this,
                adapter,
                "rqm_data_fechamento IS NULL "); // condicao para ser analizada. Pedidos que não foram enviados
        asynctaskPedidos.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow goes through the same path as the system back button, so a
        // running load is cancelled either way.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        } else  if (item.getItemId() == R.id.versaoAtualSistema){
            bancoFuncoes.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        // Only a running task is cancelled, with interruption allowed, before the activity
        // finishes.
        if(asynctaskPedidos.getStatus().equals(AsyncTask.Status.RUNNING)){
            asynctaskPedidos.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * Static with a WeakReference to the activity, but it still works directly on the outer
     * class's static list, RecyclerView, layout manager and scroll position.
     */
    public static class carregaPedidosNaoEnviadosPSi extends AsyncTask<Void, PedidosRealizadosPOJO, Void> {

        private final WeakReference<PedidosNaoEnviados> activityReference;
        private final PedidosRealizadosAdapter adapter;
        private final String where;
        private final BancoDeFuncoes bancoFuncoes = new BancoDeFuncoes();
        @Override
        protected void onPreExecute() {
            recyclerView.setVisibility(View.VISIBLE);
            if(LISTA_REALIZADOS != null){
                LISTA_REALIZADOS.clear();
                adapter.notifyDataSetChanged();
            }
            super.onPreExecute();
        }

        carregaPedidosNaoEnviadosPSi(PedidosNaoEnviados context,
                               PedidosRealizadosAdapter adapter,
                               String where) {
            activityReference = new WeakReference<>(context);
            this.adapter = adapter;
            this.where = where;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            String separador = "-";
            // Invalid orders and headers are removed before the query, so they never reach the
            // list.
            mydb.zeraPedidosInvalidos();// remove pedidos invalidos
            mydb.zeraRequisicaoMestreInvalida();// remove requisicoes mestre invalidas
            final String campoNome = "Cds_nome";
            // With no active colaborador nothing is queried; the list stays empty, but
            // onPostExecute still runs.
            if(mydb.getColaborador() != null) {// so consulta se houver colaborador ativo
                // Arguments are tables, columns, the where clause, no selection arguments, and an
                // ordering on rqm_controle descending, so the highest control number is published
                // first.
                final Cursor requisicaoMestre = mydb.selectCMPPSi(// consulta tabela requisicao mestre
                        new String[]{"requisicao_mestre"},
                        new String[]{"rqm_controle",
                                "rqm_data_registro",
                                "rqm_data_fechamento",
                                "rqm_cd_cadastro",
                                "rqm_tipo",
                                "rqm_parametros"}, // colunas utilizadas nesta activicty
                        where, // condicao para ser analizada. Pedidos que não foram enviados;
                        null,
                        new String[]{
                                "rqm_controle DESC"
                        }
                        );
                try {
                    while (requisicaoMestre.moveToNext()) {//enquanto houver pedidos no banco de dados
                        String ctr = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_controle"));
                        String data = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_registro"));
                        // Turns a value that starts "yyyy-MM-dd" into "dd-MM-yyyy" by taking fixed
                        // character positions (day 8–10, month 5–7, year 0–4).
                        String ajeitaData = data.substring(8, 10) + separador + data.substring(5, 7) + separador + data.substring(0, 4);
                        String cadastro = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_cd_cadastro"));
                        String nome = "";

                        // Checked once per order, so a cancelled task stops before starting
                        // another client or product query.
                        if (isCancelled()) {
                            break;
                        } else {
                            // Looks up the client name by cadastro control; if several rows match,
                            // the last one wins, and if none match the name stays empty.
                            Cursor resultadoClienteNome = mydb.selectCMPPSi(
                                    new String[]{"cadastro"}, // tabela
                                    new String[]{campoNome}, // colunas
                                    "Cds_controle =?",//condicao
                                    new String[]{cadastro},
                                    null);
                            try {
                                while (resultadoClienteNome.moveToNext()) {
                                    nome = resultadoClienteNome.getString(resultadoClienteNome.getColumnIndex("Cds_nome"));
                                }
                            } finally {
                                resultadoClienteNome.close();
                            }
                            String tipo = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_tipo"));
                            String parametros = requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_parametros"));
                            // An empty parameter string is derived from the raw type: "S" when
                            // valorMaiorPSi says the type is greater than "0", otherwise "N".
                            // atualizaPeso only totals orders whose parameters start with 'S'.
                            if (parametros.equals("")) {
                                if (bancoFuncoes.valorMaiorPSi(tipo, "0")) {
                                    parametros = "S";
                                } else {
                                    parametros = "N";
                                }
                            }
                            // The raw type is replaced by its description only after it has been
                            // used to derive the parameters above.
                            tipo = bancoFuncoes.retornaDescricaoTipo(tipo);
                            String peso = mydb.pesoPedido(ctr);
                            // Ends as the rqp_controle of the last product row, which the filter
                            // makes equal to ctr; it stays "" when the order has no products, and
                            // it is what goes into the row as the order code.
                            String ctrProduto = "";
                            // Totals are kept as strings and added with somaPSi; for example
                            // products (valor 10, desconto 2) and (valor 5, desconto 0) give 0 + 8
                            // + 5 = 13.
                            String somaTotal = "0";
                            String somaTotalFlex ="";
                            final Cursor resultadoProdutos = mydb.selectAvancadoPSi(
                                    new String[]{"requisicao_produto"},// tabela
                                    new String[]{"rqp_controle", "rqp_valor", "rqp_desconto", "rqp_flex"},// campos/colunas
                                    "rqp_controle=?",//condicao
                                    new String[]{ctr},// argumentos para a condicao
                                    "",
                                    "",
                                    null);
                            try {
                                // Also stops part way through the products if the task is
                                // cancelled.
                                while (resultadoProdutos.moveToNext() && !isCancelled()) { // pegar controle, valor e desconto para definir o total
                                    ctrProduto = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_controle"));
                                    String valorTotal = bancoFuncoes.subtracaoPSi(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")),
                                            resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")));
                                    somaTotal = bancoFuncoes.somaPSi(somaTotal, valorTotal);
                                    somaTotalFlex = bancoFuncoes.somaPSi(somaTotalFlex,resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")));
                                }
                            } finally {
                                resultadoProdutos.close();
                            }
                            String dataFechamento;
                            // This task is only ever built with the "rqm_data_fechamento IS NULL"
                            // condition, so here this always yields "NAO".
                            if (requisicaoMestre.getString(requisicaoMestre.getColumnIndex("rqm_data_fechamento")) == null) {
                                dataFechamento = "NAO";
                            } else {
                                dataFechamento = "SIM";
                            }
                            final PedidosRealizadosPOJO ListaRealizados = new PedidosRealizadosPOJO(ctrProduto,
                                    ajeitaData, nome, tipo,
                                    bancoFuncoes.formataPreco(somaTotal),
                                    parametros,
                                    dataFechamento,
                                    peso,
                                    cadastro,
                                    bancoFuncoes.formataPreco(somaTotalFlex));
                            // Checked again after the product queries so a cancelled task
                            // publishes nothing more.
                            if (isCancelled()) {
                                break;
                            } else {
                                // Hands each order to onProgressUpdate on the UI thread, because
                                // the shared list and the adapter may only be changed there.
                                publishProgress(ListaRealizados);
                            }
                        }
                    }
                } finally {
                    requisicaoMestre.close();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(PedidosRealizadosPOJO... values) {
            // Drops rows from a task that was cancelled after it published them.
            if(!isCancelled()){
                LISTA_REALIZADOS.add(values[0]);
                // Notifying a single insertion at the end lets each row appear without rebinding
                // the whole list.
                adapter.notifyItemInserted(LISTA_REALIZADOS.size() - 1);}
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Keeps the remembered position from going past the loaded list before scrolling.
            if (posicaoRecyclerview > LISTA_REALIZADOS.size()){
                posicaoRecyclerview = 0;
            }
            // Totals are computed only once, after all orders have been added.
            activityReference.get().atualizaPeso();
            // Scrolls back to the remembered row with CenterSmoothScroller, through the static
            // layout manager.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(posicaoRecyclerview);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    /**
     * Sums weight and value over the loaded orders whose parameters start with 'S'. Adding "00000"
     * guarantees charAt(0) exists even for an empty string. For example, orders S (weight 1), N
     * (weight 4) and S (weight 2) give a total weight of 3. When weight display is off or the list
     * is empty, the two text views are left unchanged.
     */
    private void atualizaPeso(){
        if (mostraPeso == true){
            if (LISTA_REALIZADOS.size()>0){
                String psTotal = "0";
                String vlTotal = "0";
                for (int posicao = 0; posicao < LISTA_REALIZADOS.size(); posicao ++){
                    if ((LISTA_REALIZADOS.get(posicao).getmParametros()+"00000").charAt(0) == 'S'){
                        psTotal = bancoFuncoes.somaPSi(psTotal,LISTA_REALIZADOS.get(posicao).getmPeso());
                        vlTotal = bancoFuncoes.somaPSi(vlTotal,LISTA_REALIZADOS.get(posicao).getmValorTotal());
                    }
                }
                pesoTotal.setText(bancoFuncoes.formataPeso(psTotal));
                valorTotal.setText(bancoFuncoes.formataPreco(vlTotal));
            }
        }
    }

}
