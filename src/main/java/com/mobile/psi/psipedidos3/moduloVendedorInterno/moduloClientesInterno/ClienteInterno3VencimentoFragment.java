/*
 * Shows the selected client's open receivables since the start of a year computed from today's
 * year and the value "2": total open, total overdue, and a list of each due item. onCreateView
 * works out that start year into the static ano1 and builds the list and adapter. onResume reads
 * the selected client code from DbHelper and sets the overdue background. It then starts two
 * database reads: one fills the two totals, and a nested AsyncTask streams due items into the
 * shared static list. onCreateView must run before onResume, because onResume uses the views, the
 * adapter and ano1.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;
import com.mobile.psi.psipedidos3.moduloClientes.titulosDetalhes.TitulosDetalhesAdapter;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClienteInterno3VencimentoFragment extends Fragment {

    /**
     * Static so the nested static task can append to it. onCreateView replaces it with a new list
     * and hands that same instance to the adapter, so the adapter and the task always work on one
     * list.
     */
    private static List<ClientesPOJO> LISTA_TITULOS;
    private RecyclerView.LayoutManager lm;
    private carregaTitulosClienteInternoPSi asynctaskTitulos;
    private RecyclerView recyclerView;
    private TitulosDetalhesAdapter adapter;
    private Context context;
    private TextView valorAberto,valorAtrasado;
    private View clienteVencimento;
    private DbHelper mydb;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    /**
     * Static so the nested task can read it without a fragment reference. It is set in
     * onCreateView, before any query that uses it runs.
     */
    private static String ano1;

    /**
     * Starts with no task, so the first onResume has nothing to cancel.
     */
    public ClienteInterno3VencimentoFragment() { asynctaskTitulos = null; }

    @Override
    public void onAttach(Context context){ this.context=context; super.onAttach(context); }//Recebe o contexto quando a classe é inicializada, pois pode estar vazio se usado o getContext()

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate o layout para este Fragment
        clienteVencimento = inflater.inflate(R.layout.fragment_cliente_interno3_vencimento, container, false);

        mydb=DbHelper.getInstance(context);

        //=================================================================================================================================================
        //SUBTRACAO PSi É USADA AQUI PARA PEGAR O ANO 4 DIGITOS MENOS 2 ANOS ANTERIOR
        //=================================================================================================================================================
        String data= bf.dataAtual();
        // Keeps only the first four characters, so this relies on dataAtual() beginning with the
        // four-digit year.
        data=data.substring(0,4);
        ano1=bf.subtracaoPSi(data,"2");//Esse ano 1 é compartilhado com o asyntask para usar o mesmo periodo

        //=================================================================================================================================================
        //ASSOCIAR COM CONTROLE
        //=================================================================================================================================================
        recyclerView=clienteVencimento.findViewById(R.id.clienteTitulosINT_recyclerview);
        valorAberto=clienteVencimento.findViewById(R.id.clienteTitulosINT_TotalEmAberto);
        valorAtrasado=clienteVencimento.findViewById(R.id.clienteTitulosINT_TotalEmAtraso);


        //=================================================================================================================================================
        //SETUP DO RECYCLERVIEW
        //=================================================================================================================================================
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Each new view starts with an empty list. Rows arrive only through the task's
        // onProgressUpdate.
        LISTA_TITULOS=new ArrayList<ClientesPOJO>();

        //====================================================================================================================================================
        //CRIA O ADAPTER
        //====================================================================================================================================================
        adapter = new TitulosDetalhesAdapter(LISTA_TITULOS, context,
                new TitulosDetalhesAdapter.MyAdapterListener() {
                    // Tapping a due-item card deliberately does nothing.
                    @Override
                    public void cliqueCardview(View v, int position) { }

                });

        //RECEBER O ADAPTER NO RECYCLERVIEW
        recyclerView.setAdapter(adapter);

        return clienteVencimento;
    }

    @Override
    public void onResume() {

        // Client code chosen on another screen and stored in DbHelper. It is concatenated into
        // both queries below.
        String codigoCliente=mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));

        //====================================================================================================================================================
        //SE TIVER TITULOS EM ATRASO FICA O PLANO DE FUNDO VERMELHO
        //====================================================================================================================================================
        String temAtraso= mydb.recebeValorSalvo(getString(R.string.InternoTemAtraso));
        // The flag is compared case-insensitively, so "sim" also turns on the red-striped
        // background.
        if (temAtraso.equalsIgnoreCase("SIM")){
            clienteVencimento.setBackgroundResource(R.drawable.layout_azul_vermelho_background);//fundo no layout mostrando riscos vermelhos
        }else clienteVencimento.setBackgroundResource(R.drawable.layout_azul_claro_background);//fundo no layout

        //====================================================================================================================================================
        //SETA PADRAO DO VALOR ABERTO
        //====================================================================================================================================================
        valorAberto.setText(bf.formataPreco("0"));
        valorAtrasado.setText(bf.formataPreco("0"));



        //====================================================================================================================================================
        //CHAMA A ASNCTASK PARA PREENCHER O VALOR EM ABERTO E EM ATRASO
        //====================================================================================================================================================
        ArrayList<String> valores = new ArrayList<String>();
        // The lower bound is ano1 followed by "0101", so ano1 "Y" gives "Y0101", the first day of
        // that year. Only vencimento rows joined to a controle of this client with a positive
        // operation code count. A row is counted as overdue only when its due date compares lower
        // than today's date string.
        valores.add(" "+
                "SELECT SUM(vnc_saldo) as valorAberto, " +
                " SUM(CASE WHEN vnc_data_vencimento <'"+bf.dataAtual()+"' THEN vnc_saldo ELSE 0 END) AS valorAtraso " +
                "  FROM 's_database_empresa'.vencimento , 's_database_empresa'.controle " +
                " WHERE vnc_data_vencimento > " + ano1 + "0101 " +
                " AND ctr_cd_cadastro = " + codigoCliente +
                " AND vnc_controle=ctr_controle " +
                " AND ctr_cd_operacao>0 "+
                " LIMIT 1 ");

        new DatabaseInterna.operacaoDatabaseInterna(context, false,"SELECT",valores,
                new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        //=======================================================================================================================================================================
                        //SEGURANÇA PARA VER SE FOI FEITO A OPERACAO
                        //=======================================================================================================================================================================
                        if (realizouOperacao && resultado != null){
                            try {
                                while(resultado.next()){//lê apenas a primeira linha do resultado

                                    // SUM over zero matching rows yields null. Breaking here keeps
                                    // the zero defaults and avoids calling trim() on null.
                                    if (resultado.getString("valorAberto")==null){
                                        break;
                                    }
                                    valorAberto.setText(bf.formataPreco(resultado.getString("valorAberto").trim()));
                                    valorAtrasado.setText(bf.formataPreco(resultado.getString("valorAtraso").trim()));
                                    break;
                                }
                                // Closed on every path that reaches this point, including after
                                // the break.
                                resultado.close();
                            } catch (SQLException throwables) { throwables.printStackTrace(); }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);



        //====================================================================================================================================================
        //CHAMA A ASNCTASK PARA PREENCHER A LISTA
        //====================================================================================================================================================
        if (asynctaskTitulos!=null){//Cancela a tarefa anterior para nao duplicar a lista
            asynctaskTitulos.cancel(true);
        }
        asynctaskTitulos =new carregaTitulosClienteInternoPSi(this,context,codigoCliente,adapter);
        // Clearing the list and notifying the adapter before the new task starts keeps rows from
        // an earlier resume from staying visible next to the new ones.
        if (LISTA_TITULOS!=null){//Limpa a lista e atualiza o adapter
            LISTA_TITULOS.clear();
            adapter.notifyDataSetChanged();
        }
        // A task built just above is still PENDING, so this runs it. execute() uses AsyncTask's
        // default executor, while the totals query above runs on the thread pool.
        if (!asynctaskTitulos.getStatus().equals(AsyncTask.Status.RUNNING) && !asynctaskTitulos.getStatus().equals(AsyncTask.Status.FINISHED)){
            asynctaskTitulos.execute();
        }

        super.onResume();
    }


    //====================================================================================================================================================
    //CHAMADA DA ASNC TASK PARA PREENCHER A LISTA DE VENCIMENTO
    //====================================================================================================================================================
    private static class carregaTitulosClienteInternoPSi extends AsyncTask<Void, ClientesPOJO, Void> {

        /**
         * Weak references, so a pending task does not keep the fragment or its context alive.
         */
        private final WeakReference<ClienteInterno3VencimentoFragment> appReference;
        private final WeakReference<Context> activityReference;

        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        private final String codigoCliente;
        private final TitulosDetalhesAdapter adapter;
        /**
         * Set by the database callback, which may run on another thread, and polled by
         * doInBackground. Volatile makes the write visible to the polling loop.
         */
        private volatile boolean foiGravado;

        carregaTitulosClienteInternoPSi(ClienteInterno3VencimentoFragment fragment, Context contextSQL,String controleCliente,TitulosDetalhesAdapter adapter) {
            appReference = new WeakReference<>(fragment);
            activityReference = new WeakReference<>(contextSQL);
            codigoCliente = controleCliente;
            this.adapter=adapter;
        }

        /**
         * Runs the listing query and blocks until its callback has published every row. This keeps
         * the task RUNNING for the whole load, so a cancel in onResume still reaches it.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            ArrayList<String> valores = new ArrayList<String>();
            // Lists every due item of the client with a positive balance since the first day of
            // year ano1, newest due date first.
            valores.add(" "+
                    "SELECT vnc_controle, vnc_data_vencimento, vnc_sequencia, vnc_saldo, ctr_documento " +
                    " FROM 's_database_empresa'.controle, 's_database_empresa'.vencimento " +
                    " WHERE ctr_cd_cadastro = "+codigoCliente+
                    " AND  ctr_cd_operacao > 0" +
                    " AND  vnc_controle=ctr_controle" +
                    " AND  vnc_data_vencimento > "+ ano1 + "0101 " +
                    " AND  vnc_saldo > 0 " +
                    " ORDER BY vnc_data_vencimento DESC ");

            // Reset before the query is launched, so the wait below cannot end early on a value
            // left from an earlier run.
            foiGravado = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true,"SELECT",valores,
                    new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                            //=======================================================================================================================================================================
                            //SEGURANÇA PARA VER SE FOI FEITO A OPERACAO
                            //=======================================================================================================================================================================
                            if (realizouOperacao && resultado != null) {
                                try {

                                    while (resultado.next()) {//enquanto consegue percorrer o resultado

                                        // The substrings assume a date string of at least ten
                                        // characters laid out as year-month-day.
                                        String data = resultado.getString("vnc_data_vencimento");
                                        // Reorders year-month-day into day-month-year, e.g.
                                        // "YYYY-MM-DD..." becomes "DD-MM-YYYY".
                                        String ajeitaData = data.substring(8, 10) + "-" + data.substring(5, 7) + "-" + data.substring(0, 4);

                                        String nota = resultado.getString("ctr_documento");
                                        // The status column of each row is always blank here.
                                        String situacao = "";

                                        String valor = bf.formataPreco(resultado.getString("vnc_saldo"));

                                        //====================================================================================================================================================
                                        //INICIADO A CLASSE RECEBA O NOME E O VALOR PUXADO
                                        //====================================================================================================================================================
                                        ClientesPOJO SELECAO = new ClientesPOJO(ajeitaData, nota, situacao, valor);
                                        // Hands the row to onProgressUpdate, which AsyncTask runs
                                        // on the main thread, so the list and adapter are only
                                        // touched there.
                                        publishProgress(SELECAO);
                                        // Stops reading rows once onResume has cancelled this task
                                        // in favour of a new one.
                                        if (isCancelled()) {
                                            break;
                                        }
                                    }
                                    resultado.close();
                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();
                                }

                            }
                            //Libera a espera mesmo quando a operacao falha
                            foiGravado =true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            //====================================================================================================================================================
            //AGUARDA O METODO GRAVAR TERMINAR
            //====================================================================================================================================================
            while (!foiGravado) {
                try { Thread.sleep(10); }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // Reached only after the callback has finished, so all rows have already been
            // published by now.
            return null;
        }

        @Override
        protected void onProgressUpdate(ClientesPOJO... values) {
            // Drops rows from a cancelled task, so it cannot add into the list that onResume has
            // just cleared for its replacement.
            if (!isCancelled()) {
                LISTA_TITULOS.add(values[0]);
                // The new item is the last one, e.g. a list size of 3 after the add notifies index
                // 2.
                adapter.notifyItemInserted(LISTA_TITULOS.size() -1);
            }
        }

        @Override
        protected void onCancelled() {
            // Nothing extra to undo, because rows were already added one at a time.
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {


        }
    }

}
