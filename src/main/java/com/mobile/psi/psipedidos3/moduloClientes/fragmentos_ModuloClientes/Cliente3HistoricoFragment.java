/*
 * Shows the selected customer's sales history as one card per month, plus a total of all sales. It
 * follows the same lifecycle as the receivables tab: onCreateView resets a static list and a
 * static loaded flag, and onResume sets the background from the view model. onResume then starts
 * the background loader only if nothing has loaded and no load is pending or running. The loader
 * sums sales per month, appends each month to the shared list on the UI thread and adds to a
 * running total. When the view still exists at the end, it writes the total and sets the flag;
 * limpaListaHistorico clears both so the next resume reloads.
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
import com.mobile.psi.psipedidos3.moduloClientes.historicoDetalhes.HistoricoDetalhes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Cliente3HistoricoFragment extends Fragment {

    private View clienteHistorico;

    private Context context;

    private DbHelper mydb;

    private Cliente3HistoricoAdapter adapter;

    /**
     * Static, so it is shared by every instance; it becomes true only after a load completes while
     * a view exists.
     */
    private static boolean estadoHistorico;
    /**
     * Static list that the adapter reads by reference; the loader appends to it and clicks read
     * from it.
     */
    private static List<ClientesPOJO> LISTA_HISTORICO;
    /**
     * Null before the first resume and after onDestroyView, which allows onResume to start a new
     * loader.
     */
    private carregaHistoricoClientePSi asynctaskHistorico = null;

    /**
     * Fragment-scoped view model that supplies the customer code and the overdue status; it is
     * only available once onCreateView has run.
     */
    ClientesViewModel model = null;

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {

        clienteHistorico = inflater.inflate(R.layout.fragment_cliente_historico,container,false);

        RecyclerView recyclerView = clienteHistorico.findViewById(R.id.clienteHistorico_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        // Each new view gets an empty list and a cleared flag, so the first onResume loads every
        // month.
        LISTA_HISTORICO = new ArrayList<>();
        estadoHistorico = false;

        adapter = new Cliente3HistoricoAdapter(LISTA_HISTORICO, context,new Cliente3HistoricoAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {
                Intent i = new Intent(context, HistoricoDetalhes.class);
                // Sends field one, the year-month prefix of the record date, to the detail screen.
                i.putExtra("DATA_HISTORICO",LISTA_HISTORICO.get(position).getmCampo1());
                context.startActivity(i);
            }
        });

        recyclerView.setAdapter(adapter);
        // Has to be set before onResume, which reads it without a null check.
        model = ViewModelProviders.of(this).get(ClientesViewModel.class);

        return clienteHistorico;
    }

    @Override
    public void onResume() {

        // A red-tinted background marks a customer with overdue items and a light blue one marks
        // the rest.
        if(model.clienteAtrasado()){
            clienteHistorico.setBackgroundResource(R.drawable.layout_azul_vermelho_background);
        } else{
            clienteHistorico.setBackgroundResource(R.drawable.layout_azul_claro_background);
        }

        // Redraws the current list contents, for example after limpaListaHistorico emptied it.
        if(LISTA_HISTORICO != null){
            adapter.notifyDataSetChanged();
        }

        // Loads only when no earlier task has completed for this view and none is still running,
        // so rows are not appended twice.
        if(!estadoHistorico && (asynctaskHistorico == null || asynctaskHistorico.getStatus().equals(AsyncTask.Status.FINISHED))){
            asynctaskHistorico = new carregaHistoricoClientePSi(this,context,model.getCodigoCliente(),adapter);
            // A newly constructed task is PENDING, so execute is always reached here.
            if(!asynctaskHistorico.getStatus().equals(AsyncTask.Status.RUNNING) && !asynctaskHistorico.getStatus().equals(AsyncTask.Status.FINISHED)){
                asynctaskHistorico.execute();
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        if(asynctaskHistorico != null){
            // cancel(false) lets the worker finish reading, but onProgressUpdate then drops rows
            // and onPostExecute is skipped, so the flag stays false.
            asynctaskHistorico.cancel(false);
            asynctaskHistorico = null;
        }
        super.onDestroyView();
    }

    /**
     * Static reset callable from outside: it empties the shared list and clears the flag; the
     * adapter is only redrawn at the next onResume.
     */
    public static void limpaListaHistorico(){

        if(LISTA_HISTORICO != null){
            estadoHistorico = false;
            LISTA_HISTORICO.clear();
        }


    }



    private static class carregaHistoricoClientePSi extends AsyncTask<Void, ClientesPOJO, Void>{

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final String codigoCliente;
        /**
         * Running total as a string, set to "0" at the start of each load, added to with somaPSi
         * and formatted only once in onPostExecute.
         */
        private String valorTotalHistorico;
        private final WeakReference<Cliente3HistoricoFragment> appReference;
        private final WeakReference<Context> activityReference;

        /**
         * Strong reference, because each published row needs an adapter notification.
         */
        private final Cliente3HistoricoAdapter adapter;

        carregaHistoricoClientePSi(Cliente3HistoricoFragment fragment, Context contextSQL, String codigoCLI, Cliente3HistoricoAdapter adapter) {
            this.appReference = new WeakReference <>(fragment);
            this.activityReference = new WeakReference <>(contextSQL);
            this.codigoCliente = codigoCLI;
            this.adapter = adapter;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Database access runs on the background thread, using the context captured when the
            // fragment resumed.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            valorTotalHistorico = "0";

            // NOME DA TABELA DE DOCUMENTOS MESTRE
            String[] tabelas = new String[]{"documentos_mestre"};

            // CAMPOS DA TABELA DE VENDAS
            String[] campos = new String[]{"substr(dcm_data_registro,1,7) AS dcm_data_registro", "dcm_cd_empresa", "sum(dcm_valor) as dcm_valor", "dcm_cd_empresa"};

            // MONTA O RESULT DO SELECT PARA BUSCAR AS VENDAS
            Cursor resumoVendas = mydb.selectAvancadoPSi(tabelas, campos, "dcm_cd_cadastro=?", new String[]{codigoCliente}, " substr(dcm_data_registro,1,7)", "", new String[]{" substr(dcm_data_registro,1,7) DESC"});

            try{
                if (resumoVendas.getCount() > 0) {
                    // Reads every row; cancellation takes effect only when rows reach
                    // onProgressUpdate.
                    while (resumoVendas.moveToNext()) {

                        String data = resumoVendas.getString(resumoVendas.getColumnIndex("dcm_data_registro"));
                        String valorCampo =  resumoVendas.getString(resumoVendas.getColumnIndex("dcm_valor"));
                        // Reorders the key from year-hyphen-month to month-hyphen-year for
                        // display; a key shorter than seven characters makes substring throw.
                        String ajeitaData = data.substring(5,7) + "-" + data.substring(0,4);
                        String empresa = resumoVendas.getString(resumoVendas.getColumnIndex("dcm_cd_empresa"));

                        // Field one is the month key, field two the display date, field three the
                        // formatted total and field four the company code.
                        ClientesPOJO SELECAO = new ClientesPOJO(data,ajeitaData,bf.formataPreco(valorCampo),empresa);

                        // Adds the raw, unformatted value so that the sum is not built from
                        // formatted text.
                        valorTotalHistorico = bf.somaPSi(valorTotalHistorico,valorCampo);

                        // ENVIA O RESULTADO PARA O LISTENER
                        publishProgress(SELECAO);
                    }
                }
            } finally {
                //FECHA O CURSOR DO BANCO DE DADOS
                resumoVendas.close();
            }
            // Returns nothing; onPostExecute reads the total from the field.
            return null;
        }

        @Override
        protected void onProgressUpdate(ClientesPOJO... values) {
            // Runs on the UI thread, so the static list is only changed here; rows published after
            // cancel are dropped.
            if(!isCancelled()){
                // PASSA O RESULTADO PARA A LISTA E O ADAPTER ATUALIZAR A VISUALIZAÇÃO
                LISTA_HISTORICO.add(values[0]);
                // Rows are only appended, so only the new last position needs to be notified.
                adapter.notifyItemInserted(LISTA_HISTORICO.size()-1);

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            //ACESSA O FRAGMENT PARA VISUALIZAR OS ELEMENTOS DA INTERFACE GRÁFICA

            Cliente3HistoricoFragment fragment = appReference.get();
            // The total and the flag are set only while the fragment still has a view; otherwise
            // the next view reloads from empty.
            if (fragment != null && fragment.getView() != null) {
                TextView valorHistoricoTxt = fragment.getView().findViewById(R.id.clienteHistorico_Total);
                valorHistoricoTxt.setText(bf.formataPreco(valorTotalHistorico));

                // Prevents later onResume calls from appending the same months again.
                Cliente3HistoricoFragment.estadoHistorico = true;
            }

        }
    }
}
