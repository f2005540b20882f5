/*
 * Shows the salesperson's flex entries as a list of cards, and builds that list in the background
 * so the screen opens without waiting. onCreate starts a montaListaFlex task. The task reads open
 * orders and the requisicoes_flex table through DbHelper, merges rows per request into
 * ListaFlexPOJO items with HTML product text, and sorts them. It then hands the list back through
 * the AsyncRespostaA callback, which creates the ListaFlexAdapter. Leaving the screen cancels the
 * task if it is still running.
 */
package com.mobile.psi.psipedidos3.moduloConsultas;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ListaFlex extends AppCompatActivity {

    private ListaFlexAdapter adapter;
    private DbHelper mydb;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    private RecyclerView recyclerView;
    /**
     * Kept as a field so that onSuperBackPressed can check the task's status and cancel it. It is
     * assigned in onCreate, so it is set before any back or home press.
     */
    private montaListaFlex asynctaskFlex = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lista_flex);

        recyclerView = findViewById(R.id.listaFlex_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);

        // The callback runs from onPostExecute on the main thread, so attaching the adapter here
        // is allowed. A cancelled task calls onCancelled instead, so no adapter is ever set in
        // that case.
        asynctaskFlex = new montaListaFlex(ListaFlex.this, new montaListaFlex.AsyncRespostaA() {
            @Override
            public void valorRetorno(List<ListaFlexPOJO> LISTA) {
                adapter = new ListaFlexAdapter(LISTA, ListaFlex.this);
                recyclerView.setAdapter(adapter);
            }
        });
        asynctaskFlex.execute();

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }//onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(ListaFlex.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Both the toolbar home button and the system back button come here. Cancelling with interrupt
     * stops the two row loops in doInBackground at their next isCancelled check.
     */
    public void onSuperBackPressed() {
        if (asynctaskFlex.getStatus().equals(AsyncTask.Status.RUNNING)) {
            asynctaskFlex.cancel(true);
        }
        super.onBackPressed();
    }

    /**
     * Static, and it holds the Context only weakly, so a running task keeps no strong reference to
     * the Activity.
     */
    private static class montaListaFlex extends AsyncTask<Void, Void, List<ListaFlexPOJO>> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private AsyncRespostaA retorno;
        private final WeakReference<Context> activityReference;
        private DbHelper mydb;

        montaListaFlex(Context context, AsyncRespostaA retorno) {
            this.activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }


        @Override
        protected List<ListaFlexPOJO> doInBackground(Void... voids) {

            // mydb is first set here. montaHtml reads it, so montaHtml must only run after this
            // line.
            mydb=DbHelper.getInstance(activityReference.get());
            List<ListaFlexPOJO> LISTA_FLEX = new ArrayList<>();

            String ctr, data, ctrCliente, ctrProduto, valorFlex,produtos;

            // Only requests with no closing date are read, so the first source lists orders that
            // are still open.
            Cursor resultado = mydb.selectCMPPSi(
                    new String[]{"requisicao_mestre"},
                    new String[]{"rqm_controle", "rqm_cd_cadastro", "rqm_data_registro"},
                    "rqm_data_fechamento IS NULL ",
                    null, null
            );
            try {
                while (resultado.moveToNext() && !isCancelled()) {
                    // This is a new one-element argument array for the single ? placeholder in the
                    // product query below.
                    String[] ss = new String[1];
                    ctr = resultado.getString(resultado.getColumnIndex("rqm_controle"));
                    ss[0] = ctr;
                    data = resultado.getString(resultado.getColumnIndex("rqm_data_registro"));
                    ctrCliente = resultado.getString(resultado.getColumnIndex("rqm_cd_cadastro"));
                    produtos = "";
                    // Only products whose flex, cast to an integer, is nonzero are returned. Each
                    // one is appended to produtos through montaHtml.
                    Cursor res2 = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_cd_produto", "rqp_flex"}, "rqp_controle=? AND  CAST(rqp_flex AS INT)<>0", ss, null);
                    try {
                        if (res2.getCount() > 0) {
                            while (res2.moveToNext()) {
                                ctrProduto = res2.getString(res2.getColumnIndex("rqp_cd_produto"));
                                valorFlex = res2.getString(res2.getColumnIndex("rqp_flex"));
                                produtos = montaHtml(produtos, ctrProduto, valorFlex);
                            }
                        } else {
                            produtos = "";
                        }
                    } finally {
                        res2.close();
                    }
                    // An open order with no qualifying product keeps produtos empty and is left
                    // out of the list.
                    if (!produtos.equalsIgnoreCase("")) {
                        // o prefixo "X" marca pedidos ainda abertos
                        ListaFlexPOJO lista = new ListaFlexPOJO("X" + ctr, ctrCliente, mydb.nomeCliente(ctrCliente), data, produtos);
                        LISTA_FLEX.add(lista);
                    }
                }

            }finally {
                resultado.close();
            }
            // busca da tabela requisicoes_flex
            resultado = mydb.selectCMPPSi(
                    new String[]{"requisicoes_flex"},
                    new String[]{"rqf_requisicao", "rqf_cd_cadastro", "rqf_data", "rqf_cd_produto", "rqf_valor"},
                    "rqf_requisicao>0",
                    null, null
            );
            try {
                while (resultado.moveToNext() && !isCancelled()) {
                    ctr = resultado.getString(resultado.getColumnIndex("rqf_requisicao"));
                    data = resultado.getString(resultado.getColumnIndex("rqf_data"));
                    ctrCliente = resultado.getString(resultado.getColumnIndex("rqf_cd_cadastro"));
                    ctrProduto = resultado.getString(resultado.getColumnIndex("rqf_cd_produto"));
                    valorFlex = resultado.getString(resultado.getColumnIndex("rqf_valor"));
                    // Rows with the same request number are merged into one card by appending
                    // their product text. Entries from the first source carry the "X" prefix, so
                    // they never match here and are never merged with these rows.
                    boolean gravaNovo = true;
                    for (int i = 0; i < LISTA_FLEX.size(); i++) {
                        if (LISTA_FLEX.get(i).getmRequisicaoCtr().equalsIgnoreCase(ctr)) {
                            gravaNovo = false;
                            LISTA_FLEX.get(i).setmProdutosRequisicao(montaHtml(LISTA_FLEX.get(i).getmProdutosRequisicao(), ctrProduto, valorFlex));
                            break;
                        }
                    }
                    if (gravaNovo) {
                        ListaFlexPOJO lista = new ListaFlexPOJO(ctr, ctrCliente, mydb.nomeCliente(ctrCliente), data, montaHtml("", ctrProduto, valorFlex));
                        LISTA_FLEX.add(lista);
                    }
                }
            }finally {
                resultado.close();
            }
            if (LISTA_FLEX.size() > 0) {
                // The comparator compares the second item against the first, which gives
                // descending order by the date string. Newest first holds as long as dates are in
                // yyyy-MM-dd form, where text order equals date order.
                Collections.sort(LISTA_FLEX, new Comparator<ListaFlexPOJO>() {
                    @Override
                    public int compare(ListaFlexPOJO listaFlexPOJO, ListaFlexPOJO t1) {
                        return (t1.getmData().compareTo(listaFlexPOJO.getmData()));
                    }
                });

                // remove o "<br>" final de cada lista de produtos
                for (int i = 0; i < LISTA_FLEX.size(); i++) {
                    // Every product text ends with "<br>", because montaHtml always appends one
                    // and items only ever get text through it. Cutting the last 4 characters
                    // removes exactly that tag, so "Desc<br><b>Flex </b>x<br>" becomes
                    // "Desc<br><b>Flex </b>x".
                    LISTA_FLEX.get(i).setmProdutosRequisicao(LISTA_FLEX.get(i).getmProdutosRequisicao().substring(0, LISTA_FLEX.get(i).getmProdutosRequisicao().length() - 4));
                }
            }
            return LISTA_FLEX;
        }//doInBackground


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(List<ListaFlexPOJO> listaFlexPOJOS) {
            // This is reached only when the task was not cancelled, and it may hand back an empty
            // list.
            retorno.valorRetorno(listaFlexPOJOS);
        }

        /**
         * Appends one product block to texto and returns the result. The flex value is coloured
         * green when bf.valorMaiorPSi(flex, "0") holds and red otherwise. For example, "" with
         * product P gives "descP<br><b>Flex </b><font…>v</font><br>".
         */
        private String montaHtml(String texto, String ctrProduto, String flex) {

            String htmlFlex, retorno;
            if (bf.valorMaiorPSi(flex, "0")) {
                htmlFlex = "<font color='#1B5E20'>" + bf.formataPreco(flex) + "</font>";
            } else {
                htmlFlex = "<font color='#EF5350'>" + bf.formataPreco(flex) + "</font>";
            }
            // A second product adds an extra "<br>" after the previous block's trailing one, which
            // leaves a blank line between products.
            if (texto.equalsIgnoreCase("")) {
                retorno = mydb.produtoDescricao(ctrProduto) + "<br><b>Flex </b>" + htmlFlex + "<br>";
            } else {
                retorno = texto + "<br>" + mydb.produtoDescricao(ctrProduto) + "<br><b>Flex </b>" + htmlFlex + "<br>";
            }

            return retorno;
        }

        public interface AsyncRespostaA {
            void valorRetorno(List<ListaFlexPOJO> lista);

        }
    }//montaListaFlex
}
