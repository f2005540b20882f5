/*
 * Shows the selected customer's open receivables as one card per month, plus total open and
 * overdue amounts. onCreateView builds a RecyclerView over a static list and clears the static
 * loaded flag. onResume picks the background from the view model and starts the background loader
 * unless data is already loaded or a load is still pending or running. The loader queries the
 * customer's due records grouped by month and appends each month to the shared list on the UI
 * thread. When it finishes with the view still present, it writes both totals and sets the flag,
 * so later resumes reuse the list until limpaListaTitulos clears it.
 */
package com.mobile.psi.psipedidos3.moduloClientes.fragmentos_ModuloClientes;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloClientes.titulosDetalhes.TitulosDetalhes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Cliente2TitulosFragment extends Fragment{

    /**
     * Kept as a field but only used while wiring the RecyclerView in onCreateView.
     */
    private RecyclerView.LayoutManager lm;
    private Cliente2TitulosAdapter adapter;
    private Context context;

    private View clienteTitulos;

    BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Static, so every instance of this fragment shares it; true only after a load finished while
     * a view existed, and reset by onCreateView and limpaListaTitulos.
     */
    private static boolean estadoTitulos;
    /**
     * Static list that the adapter holds by reference: the loader appends to it and then notifies
     * the adapter, and a click reads the tapped row back from it.
     */
    private static List<ClientesPOJO> LISTA_TITULOS;
    /**
     * The current loader; null before the first resume and again after onDestroyView, which is
     * what lets onResume start a new one.
     */
    private carregaTitulosClientePSi asynctaskTitulos = null;

    /**
     * Scoped to this fragment through ViewModelProviders.of(this); it provides the customer code
     * and the overdue status, and it is only non-null after onCreateView.
     */
    ClientesViewModel model = null;

    @Override
    public void onAttach(Context context) {
        // Stored for the layout manager, the adapter, the detail intent and the loader's database
        // helper.
        this.context = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        clienteTitulos = inflater.inflate(R.layout.fragment_cliente_titulos,container,false);

        RecyclerView recyclerView = clienteTitulos.findViewById(R.id.clienteTitulos_recyclerview);
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // A fresh list and a cleared flag for each new view, so the next onResume starts a full
        // load into an empty list.
        LISTA_TITULOS = new ArrayList<>();
        estadoTitulos = false;

        adapter = new Cliente2TitulosAdapter(LISTA_TITULOS, context,new Cliente2TitulosAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {
                Intent i = new Intent(context, TitulosDetalhes.class);
                // Sends the row's first field, which the loader builds as year, hyphen and
                // two-digit month, to the detail screen.
                i.putExtra("DATA_TITULOS",LISTA_TITULOS.get(position).getmCampo1());
                context.startActivity(i);
            }
        });

        recyclerView.setAdapter(adapter);
        // Must happen before onResume, which reads the model without a null check.
        model = ViewModelProviders.of(this).get(ClientesViewModel.class);

        return clienteTitulos;
    }

    @Override
    public void onResume() {

        // A red-tinted background marks a customer with overdue items and a light blue one marks
        // the rest.
        if(model.clienteAtrasado()){
            clienteTitulos.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
        } else{
            clienteTitulos.setBackgroundResource(R.drawable.layout_azul_claro_background);
        }


        // Redraws whatever the list holds now, for example an empty list after limpaListaTitulos
        // cleared it while the view was away.
        if(LISTA_TITULOS != null){
            adapter.notifyDataSetChanged();
        }

        // Starts a load only when none has completed and the previous task, if any, is finished; a
        // task still pending or running is left alone, so rows are not added twice.
        if(!estadoTitulos && (asynctaskTitulos == null || asynctaskTitulos.getStatus().equals(AsyncTask.Status.FINISHED))){
            asynctaskTitulos = new carregaTitulosClientePSi(this,context,model.getCodigoCliente(),adapter);
            // A newly constructed AsyncTask is always PENDING, so this check passes and execute
            // runs exactly once for the task.
            if(!asynctaskTitulos.getStatus().equals(AsyncTask.Status.RUNNING) && !asynctaskTitulos.getStatus().equals(AsyncTask.Status.FINISHED)){
                asynctaskTitulos.execute();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if(asynctaskTitulos != null){
            // cancel(false) does not interrupt the worker thread; the row loop and
            // onProgressUpdate check isCancelled, and onPostExecute is skipped, so the loaded flag
            // stays false.
            asynctaskTitulos.cancel(false);
            asynctaskTitulos = null;
        }
        super.onDestroyView();
    }

    /**
     * Static reset used from outside the fragment: it empties the shared list and clears the flag
     * without notifying the adapter, and the next onResume both redraws and reloads.
     */
    public static void limpaListaTitulos(){
        if(LISTA_TITULOS != null){
            estadoTitulos = false;
            LISTA_TITULOS.clear();
        }
    }


    // FAZ A BUSCA DOS TÍTULOS DO CLIENTE SELECIONADO E INSERE NA LISTA
    private static class carregaTitulosClientePSi extends AsyncTask<Void, ClientesPOJO, Void> {

        /**
         * Used for the current date, string sums and price formatting.
         */
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final String codigoCliente;
        private final WeakReference<Cliente2TitulosFragment> appReference;
        private final WeakReference<Context> activityReference;

        /**
         * Running totals kept as strings and added with somaPSi; doInBackground sets both to "0"
         * before reading rows, and onPostExecute formats them.
         */
        private String valorAbertoValor;
        private String valorAtrasadoValor;

        /**
         * Held strongly, unlike the fragment and context, because onProgressUpdate must notify it
         * for each row.
         */
        private final Cliente2TitulosAdapter adapter;

        carregaTitulosClientePSi(Cliente2TitulosFragment fragment, Context contextSQL, String codigoCLI, Cliente2TitulosAdapter adapter) {
            this.appReference = new WeakReference<>(fragment);
            this.activityReference = new WeakReference<>(contextSQL);
            this.codigoCliente = codigoCLI;
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // SENTENÇA SQL PARA BUSCAR TÍTULOS
            String[] campos = new String[1];
            // The current date is placed in the SQL as text, so a due date that compares lower as
            // a string counts as overdue.
            String dataATUAL = bf.dataAtual();
            valorAbertoValor = "0";
            valorAtrasadoValor = "0";

            // NOME DA TABELA DE TÍTULOS
            String[] tabelas;
            tabelas = new String[]{ "documentos_vencimento" };

            // CAMPOS DA TABELA TÍTULOS
            campos[0] = " SUM(dcv_saldo) AS valorAberto, SUM(CASE WHEN dcv_data_vencimento<'"+dataATUAL+"' THEN dcv_saldo ELSE 0 END) AS valorAtraso, strftime('%m',dcv_data_vencimento) AS mes, strftime('%Y',dcv_data_vencimento) AS ano";

            // MONTA O RESULT DO SELECT PARA BUSCAR OS TÍTULOS
            Cursor resultadoVnc = mydb.selectAvancadoPSi(tabelas,campos,"dcv_cd_cadastro=? ",new String[]{codigoCliente}, " ano,mes ",null,new String[]{" ano DESC, mes DESC "});

            // The finally block closes the cursor both after a full read and after a break for
            // cancellation.
            try{
                // VERIFICA SE RETORNOU ALGUM REGISTRO
                if(resultadoVnc.getCount() > 0){

                    while (resultadoVnc.moveToNext()) {

                        // Checked once per month row, so a cancelled load stops early and
                        // publishes no more rows.
                        if (isCancelled()){
                            break;
                        } else {

                            // Totals add up every month row; for example, months with open
                            // balances of 100 and 50 give an open total of 150.
                            valorAbertoValor = bf.somaPSi(valorAbertoValor,resultadoVnc.getString(resultadoVnc.getColumnIndex("valorAberto")));
                            valorAtrasadoValor = bf.somaPSi(valorAtrasadoValor,resultadoVnc.getString(resultadoVnc.getColumnIndex("valorAtraso")));

                            // Field one is year-month for the detail screen, field two is
                            // month-year for display, and fields three and four are the formatted
                            // open and overdue sums.
                            ClientesPOJO SELECAO = new ClientesPOJO(resultadoVnc.getString(resultadoVnc.getColumnIndex("ano"))+"-"+resultadoVnc.getString(resultadoVnc.getColumnIndex("mes")),resultadoVnc.getString(resultadoVnc.getColumnIndex("mes"))+"-"+resultadoVnc.getString(resultadoVnc.getColumnIndex("ano")),
                                                                    bf.formataPreco(resultadoVnc.getString(resultadoVnc.getColumnIndex("valorAberto"))),bf.formataPreco(resultadoVnc.getString(resultadoVnc.getColumnIndex("valorAtraso"))));

                            // ENVIA O RESULTADO PARA O LISTENER
                            publishProgress(SELECAO);
                        }
                    }
                }
            } finally {
                // FECHA O CURSOR DO BANCO DE DADOS
                resultadoVnc.close();
            }
            // Nothing is returned; onPostExecute reads the totals from the fields set here.
            return null;
        }

        @Override
        protected void onProgressUpdate(ClientesPOJO... values) {
            // Runs on the UI thread; after cancel, rows that were already published are dropped
            // here instead of being added to the list.
            if(!isCancelled()){
                // PASSA O RESULTADO PARA A LISTA E O ADAPTER ATUALIZAR A VISUALIZAÇÃO
                LISTA_TITULOS.add(values[0]);
                // Rows are only ever appended, so notifying the last position is enough for the
                // new card.
                adapter.notifyItemInserted(LISTA_TITULOS.size()-1);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            //ACESSA O FRAGMENT PARA VISUALIZAR OS ELEMENTOS DA INTERFACE GRÁFICA
            Cliente2TitulosFragment fragment = appReference.get();

            // The totals and the flag are written only if the fragment and its view still exist;
            // otherwise the flag stays false and the next view loads again.
            if(fragment != null && fragment.getView() != null){

                // SOMA DOS TÍTULOS EM ABERTO E EM ATRASO DO CLIENTE
                TextView valorAberto = fragment.getView().findViewById(R.id.clienteTitulos_TotalEmAberto);
                valorAberto.setText(bf.formataPreco(valorAbertoValor));

                TextView valorAtrasado = fragment.getView().findViewById(R.id.clienteTitulos_TotalEmAtraso);
                valorAtrasado.setText(bf.formataPreco(valorAtrasadoValor));

                // Marks the static list as complete so that later onResume calls do not append it
                // a second time.
                Cliente2TitulosFragment.estadoTitulos = true;
            }
        }
    }

}
