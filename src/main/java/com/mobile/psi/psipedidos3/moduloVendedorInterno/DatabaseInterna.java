/*
 * Runs background lookups for the internal-seller screens against a MySQL database reached over
 * JDBC, and hands each result to a callback on the main thread. Most tasks write SQL text with
 * quoted placeholders such as 's_database_empresa', pass it to operacaoDatabaseInterna, and then
 * block their own background thread, polling a flag every few milliseconds until the nested
 * callback has run. operacaoDatabaseInterna opens the shared static connection through
 * criaConexaoInterna whenever it is null or closed, then replaces the placeholders with the four
 * static database names that criaConexaoInterna sets from the user's company. criaConexaoInterna
 * also rebuilds the local company lists and writes the preferences that the stock, flex and price
 * tasks read later, so until it has succeeded those preferences are empty and no placeholder query
 * runs.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoFuncoes.selectDatabaseConnectionPSi;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import java.lang.ref.WeakReference;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import android.database.Cursor;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.util.List;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import android.util.Log;
import com.mobile.psi.psipedidos3.R;
import java.util.Arrays;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoFuncoes;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.TextView;
import java.sql.Statement;
import java.util.Objects;

/**
 * Holds the internal connection and the chosen database names in static fields, so every task
 * instance shares them and they stay set after a task ends.
 */
public class DatabaseInterna {

    /**
     * Opened in doInBackground and kept open afterwards; every query in the task, including those
     * still running after it returns, goes through this one connection.
     */
    private static Connection CONEXAO_INTERNA;

    private DbHelper mydb;

    //objetos para manipulacao das conexões
    public static AlertDialog alertConexao;
    /**
     * Inflated view of the connection dialog, shared by every operacaoDatabaseInterna task
     * together with the static alertConexao above it. montAlertDialogConexao fills it, while each
     * task sets it to null both in onPreExecute and in onPostExecute. onProgressUpdate changes the
     * status text only while this view is non-null and shown, so once any task clears it, status
     * updates from other running tasks no longer reach the screen.
     */
    private static View conexaoAlertDialog;

    /**
     * Returns the shared connection that criaConexaoInterna opens with DriverManager. It is null
     * until the first successful connection, and operacaoDatabaseInterna takes null or closed as
     * the signal to reconnect before running anything.
     */
    public static Connection getConexaoInterna() {
        return CONEXAO_INTERNA;
    }

    /**
     * The four database names that operacaoDatabaseInterna puts in place of the quoted
     * placeholders 's_database_entidade', 's_database_empresa', 's_database_estoque' and
     * 's_database_valores'. criaConexaoInterna first gives s_database_entidade the local id from
     * DbHelper, then sets all four from the user's company row. While any of them is still null,
     * operacaoDatabaseInterna runs no SQL at all and each attempt simply counts down.
     */
    private static String s_database_empresa;
    private static String s_database_entidade;
    private static String s_database_valores;
    private static String s_database_estoque;

    /**
     * operacaoDatabaseInterna reads these getters on every attempt, so a reconnection that changes
     * the names affects every query text prepared after it, including queries from tasks that were
     * started earlier.
     */
    public static String getS_database_entidade() {
        return s_database_entidade;
    }

    public static String getS_database_empresa() {
        return s_database_empresa;
    }

    public static String getS_database_estoque() {
        return s_database_estoque;
    }

    public static String getS_database_valores() {
        return s_database_valores;
    }

    //  verifica a CODIGO + SEQUENCIA A PARTIR DO C ONTROLE DA COMBINAÇÃO
    public static class retornaCombinacaoInternaDetalhesInterna extends AsyncTask<Void, Void, String> {

        /**
         * Results of the lookup: the trimmed code, sequence and reference of the first matching
         * combination row. doInBackground sets all three to "" before anything else, so the
         * callback receives three empty strings when the query is skipped, fails, or finds no row.
         */
        private String codigo;
        private String sequencia;
        private String referencia;
        /**
         * combinacao is compared with cmp_controle and numeroCombinacao with cmp_posicao.
         * SQcombinacao is the stored combined sequence, which doInBackground cuts down to the part
         * that belongs to this position before it is compared with cmp_sequencia.
         */
        private final String combinacao;
        private final String SQcombinacao;
        private final String numeroCombinacao;
        /**
         * Written by the nested query's callback and polled by doInBackground. It is reset to
         * false just before the nested task starts, and that reset keeps the wait from ending at
         * once on a true value left by an earlier step.
         */
        private boolean foiGravado;

        /**
         * retorno receives the three strings on the main thread. The context is held only weakly,
         * and whatever get() returns, null included, is handed to the nested operation as it is.
         */
        private final AsyncResposta retorno;
        private final WeakReference<Context> activityReference;

        /**
         * Only stores the inputs; nothing is queried until the task is executed. numeroCombinacao
         * is expected as the text "1" or "2", because those are the only values doInBackground
         * uses to cut SQcombinacao.
         */
        public retornaCombinacaoInternaDetalhesInterna(Context context, String numeroC, String comb, String SQcomb, final AsyncResposta asyncResposta) {

            activityReference = new WeakReference<>(context);
            numeroCombinacao = numeroC;
            combinacao = comb;
            SQcombinacao = SQcomb;

            retorno = asyncResposta;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Reset before the optional query, so every path reaches onPostExecute with defined
            // values even when no database access happens.
            codigo = "";
            sequencia = "";
            referencia = "";

            // An empty SQcombinacao skips the lookup entirely, and the callback then gets three
            // empty strings without any database access.
            if(!SQcombinacao.equals("")) {

                String controleCombinacao = "";

                // Position 1 keeps the last three characters. Example: "012005" gives "005", and
                // the zero strip below turns that into "5", which is then compared with
                // cmp_sequencia.
                if (numeroCombinacao.equals("1")) { // caso seja a primeira combinação

                    // caso seja a combinaçõa grande ele pega somente os ultimos 3 digitos
                    if(SQcombinacao.length() > 3){

                        controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);

                    }else{

                        controleCombinacao = SQcombinacao;
                    }

                    // The pattern ^0* removes every leading zero. A part made only of zeros, such
                    // as "000", becomes "", and the query then compares cmp_sequencia with an
                    // empty string.
                    controleCombinacao = controleCombinacao.replaceAll("^0*", ""); // retira o(s) valor(es) '0' antes do valor passado na calculação
                }

                // Position 2 keeps everything before the last three characters. Example: "012005"
                // gives "012", then "12" after the zero strip. A value of three characters or
                // fewer is used whole for either position.
                if (numeroCombinacao.equals("2")) { // caso seja a segunda combinação

                    // caso seja a combinaçõa grande ele pega os digitos antes dos ultimos 3
                    if(SQcombinacao.length() > 3){

                        controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);

                    }else{

                        controleCombinacao = SQcombinacao;
                    }

                    controleCombinacao = controleCombinacao.replaceAll("^0*", ""); // retira o(s) valor(es) '0' antes do valor passado na calculação
                }

                // For a numeroCombinacao other than "1" or "2", controleCombinacao is still "" at
                // this point, so the query filters on an empty sequence.
                ArrayList<String> valores = new ArrayList<>();

                // The quoted 's_database_entidade' is not a SQL literal: operacaoDatabaseInterna
                // replaces it, quotes included, with the current entity database name before the
                // text runs. The three input values are pasted into the text between single
                // quotes, and the row must not be marked inactive with 'S'.
                valores.add(" SELECT cmp_codigo, cmp_sequencia, cmp_referencia "
                                        + " FROM 's_database_entidade'.combinacao_produto"
                                        + " WHERE "
                                        + " cmp_controle = '" + combinacao + "'"
                                        + " AND "
                                        + " cmp_posicao = '" + numeroCombinacao + "'"
                                        + " AND "
                                        + " cmp_sequencia = '" + controleCombinacao + "'"
                                        + " AND "
                                        + " cmp_inativo <> 'S' ");

                // Cleared just before the nested task starts. Its callback sets it back to true on
                // every branch, so the wait below always has a way to end once that callback has
                // run.
                foiGravado = false;

                // executeOnExecutor on the thread pool lets the nested task run while this
                // background thread waits for it. The callback arrives through the nested task's
                // onPostExecute, which runs on the main thread.
                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                        if(realizouOperacao){ // realizou

                            if(resultado != null) { // possui dados

                                try {

                                    // Only the first row is read. Further rows with the same
                                    // control, position and sequence are ignored.
                                    if (resultado.next()) {

                                        codigo = resultado.getString("cmp_codigo").trim();
                                        sequencia = resultado.getString("cmp_sequencia").trim();
                                        referencia = resultado.getString("cmp_referencia").trim();

                                    }

                                    foiGravado = true;

                                    resultado.close();

                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // Set again after all the branches, so the wait below also ends when the
                        // operation failed or produced no result set. The fields then keep their
                        // empty starting values.
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                // Busy wait that turns the nested query into a blocking call. This thread sleeps
                // 10 ms between checks until the callback, delivered on the main thread, has set
                // the flag.
                while (foiGravado != true) {
                    try {
                        Thread.sleep(10);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The returned text only marks completion; the values reach the caller through the
            // three fields.
            return "terminou";
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(String mensagem) {

            // Runs on the main thread and passes the three fields, not the string returned by
            // doInBackground.
            retorno.valorRetorno(codigo, sequencia, referencia);
        }

        public interface AsyncResposta {
            void valorRetorno(String codigo, String sequencia, String referencia);
        }
    }

    /**
     * Price lookup that works on a connection passed in rather than the shared one, and takes the
     * values database name directly instead of through a placeholder. It reports the most recent
     * price of type '0' that is valid on the current date for one product.
     */
    private static class precoProdutoInternoOLD extends AsyncTask<Void, Void, String> {

        private BancoDeFuncoes bf = new BancoDeFuncoes();
        private boolean foiGravado;

        private Connection CONEXAO;

        private String controleProduto;
        private String precoProduto;
        /**
         * Hides the outer static field with the same name; the query uses the name given to this
         * constructor, not the one set by criaConexaoInterna.
         */
        private String s_database_valores;

        private AsyncResposta retorno;

        public precoProdutoInternoOLD(Connection conexaoAtual, String controlePr, String historico_database_valores, final AsyncResposta asyncResposta) {
            CONEXAO = conexaoAtual;
            controleProduto = controlePr;
            s_database_valores = historico_database_valores;

            retorno = asyncResposta;
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Starts as "" and becomes the price read from the database, or "0", once the callback
            // has handled a result.
            precoProduto = "";

            // prv_data is compared with the text from bf.dataAtual(), and ORDER BY prv_data DESC,
            // prv_sequencia DESC LIMIT 1 keeps the latest price row dated on or before that text.
            // When two rows share a date, the one with the higher sequence wins.
            String[] select = {

                    " SELECT prv_valor"
                    + " FROM " + s_database_valores + ".produto_valor"
                    + " WHERE"
                    + " prv_cd_produto = '" + controleProduto + "'"
                    + " AND"
                    + " prv_tipo = '0'"
                    + " AND '" + bf.dataAtual() + "' >= prv_data"
                    +" ORDER BY prv_data DESC , prv_sequencia DESC"
                    + " LIMIT 1 "
            };

            foiGravado = false;

            // selectDatabaseConnectionPSi receives the query text as its executor argument, unlike
            // operacaoDatabaseInterna, which takes its SQL in a list passed to the constructor.
            new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {

                    if (resultado != null) { // possui DADOS:

                        String valorUnitario;

                        try {

                            // No matching row gives "0", and an empty prv_valor is also turned
                            // into "0", so after a successful read the callback never gets an
                            // empty price.
                            if (!resultado.next()) {

                                valorUnitario = "0";
                                foiGravado = true;

                            } else {

                                valorUnitario = resultado.getString("prv_valor");

                                if(valorUnitario.equals("")){
                                    valorUnitario = "0";
                                }
                            }

                            resultado.close();

                            precoProduto = valorUnitario;
                            foiGravado = true;

                        } catch (SQLException e) {

                            e.printStackTrace();
                        }

                    }

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);


            while (foiGravado != true) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The same value also reaches onPostExecute, which forwards it together with the
            // product control so the caller can tell which product an answer belongs to.
            return precoProduto;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(String mensagem) {

            retorno.valorRetorno(controleProduto, mensagem);
        }

        public interface AsyncResposta {
            void valorRetorno(String controle, String preco);
        }
    }

    /**
     * Older stock lookup on a connection passed in. It chains three queries, each started from the
     * previous one's callback, and only the innermost callback releases the wait in
     * doInBackground. The result is the on-hand quantity minus open requisitions minus open
     * service-order requisitions, formatted by bf.formataPreco.
     */
    private static class estoqueProdutoInternoOLD extends AsyncTask<Void, Void, String> {

        private BancoDeFuncoes bf = new BancoDeFuncoes();
        private boolean foiGravado;

        private Connection CONEXAO;

        private String controleProduto;
        private String estoqueDoProduto;
        /**
         * Hides the outer static field with the same name; every query in the chain uses the name
         * given to this constructor.
         */
        private String s_database_estoque;

        private AsyncResposta retorno;

        public estoqueProdutoInternoOLD(Connection conexaoAtual, String controlePr, String historico_database_estoque, final AsyncResposta asyncResposta) {
            CONEXAO = conexaoAtual;
            controleProduto = controlePr;
            s_database_estoque = historico_database_estoque;

            retorno = asyncResposta;
        }

        @Override
        protected String doInBackground(Void... voids) {

            estoqueDoProduto  = "";

            // First link: the on-hand quantity from produto_quantidade. A missing row is kept as
            // "" rather than "0", and the arithmetic at the end treats "" as absent.
            String[] select = {

                    " SELECT prq_quantidade "
                    + " FROM " + s_database_estoque + ".produto_quantidade"
                    + " WHERE prq_cd_produto = '" + controleProduto + "'"
            };


            foiGravado = false;

            new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {

                    if (resultado != null) { // possui DADOS:

                        String qtd_entrada;

                        try {

                            if (!resultado.next()) {
                                qtd_entrada = "";
                            } else {
                                qtd_entrada = resultado.getString("prq_quantidade");
                            }

                            resultado.close();

                            // Copied into an effectively final local so the nested anonymous
                            // callbacks further down can still read it after this callback has
                            // moved on.
                            String qtd_entrada1 = qtd_entrada;

                            // Second link: open requisitions of the product, with the listed
                            // requisition types left out, summed per product.
                            String[] select = {
                                    " SELECT rqp_cd_produto, sum(rqp_quantidade) AS quantidade "
                                    + " FROM " + s_database_estoque + ".requisicao_produto, " + s_database_estoque + ".requisicao_mestre"
                                    + " WHERE rqp_cd_produto ='" + controleProduto + "'"
                                    +" AND rqm_controle=rqp_controle AND rqm_data_fechamento=0 AND rqm_tipo not in (3,4,71,98,99)"
                                    + " GROUP BY rqp_cd_produto"
                            };

                            new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                                @Override
                                public void valorRetorno(ResultSet resultado) {

                                    try {

                                        String qtd_entrada;

                                        if (!resultado.next()) {
                                            qtd_entrada = "";
                                        } else {
                                            qtd_entrada = resultado.getString("quantidade");
                                        }

                                        resultado.close();

                                        String qtd_entrada2 = qtd_entrada;

                                        // Third link: open requisitions of type 3 whose service
                                        // order is not of type 5, summed per product.
                                        String[] select = {
                                                " SELECT rqp_cd_produto, sum(rqp_quantidade) AS quantidade "
                                                + " FROM " + s_database_estoque + ".requisicao_produto, " + s_database_estoque + ".requisicao_mestre, " + s_database_estoque + ".ordem_mestre "
                                                + " WHERE rqp_cd_produto ='" + controleProduto + "'"
                                                +" AND rqm_controle=rqp_controle "
                                                +" AND rqm_data_fechamento=0 "
                                                +" AND rqm_tipo =3 "
                                                +" AND orm_controle=rqm_cd_ordem "
                                                +" AND orm_tipo <> 5 "
                                                + " GROUP BY rqp_cd_produto "
                                        };


                                        new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(ResultSet resultado) {

                                                try {

                                                    String qtd_saida;

                                                    if (!resultado.next()) {
                                                        qtd_saida = "";
                                                    } else {
                                                        qtd_saida = resultado.getString("quantidade");
                                                    }

                                                    resultado.close();

                                                    String resultadoOperacao = "";

                                                    // Empty strings mean that no row was found. Example:
                                                    // entrada1 "10" and entrada2 "3" give 10 - 3 = 7.
                                                    // With entrada1 empty and entrada2 "3" the result is
                                                    // 3 times -1 = -3, and with both empty it stays "".
                                                    if (qtd_entrada1.equals("")) {
                                                        if (!qtd_entrada2.equals("")) {
                                                            resultadoOperacao = bf.multiplicacaoPSi(qtd_entrada2, "-1");
                                                        }
                                                    } else {

                                                        if (qtd_entrada2.equals("")) {
                                                            resultadoOperacao = qtd_entrada1;
                                                        } else {
                                                            resultadoOperacao = bf.subtracaoPSi(qtd_entrada1, qtd_entrada2);
                                                        }
                                                    }

                                                    // The service-order quantity is taken off the same
                                                    // way. Example: 7 with saida "2" gives 5, "" with
                                                    // saida "2" gives -2, and a saida of "" leaves the
                                                    // value unchanged.
                                                    if (resultadoOperacao.equals("")) {
                                                        if (!qtd_saida.equals("")) {
                                                            resultadoOperacao = bf.multiplicacaoPSi(qtd_saida, "-1");
                                                        }
                                                    } else {
                                                        if (!qtd_saida.equals("")) {
                                                            resultadoOperacao = bf.subtracaoPSi(resultadoOperacao, qtd_saida);
                                                        }
                                                    }

                                                    // Only this innermost callback sets foiGravado, so
                                                    // doInBackground waits until all three links have
                                                    // run.
                                                    estoqueDoProduto = bf.formataPreco(resultadoOperacao);


                                                    foiGravado = true;

                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);


                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);


                        } catch (SQLException e) {

                            e.printStackTrace();
                        }

                    }

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, select);


            while (foiGravado != true) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Returned to onPostExecute, which passes it to the callback together with the product
            // control.
            return estoqueDoProduto;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(String mensagem) {

            retorno.valorRetorno(controleProduto, mensagem);
        }

        public interface AsyncResposta {
            void valorRetorno(String controle, String quantidadeEstoque);
        }
    }

    private static class selectDatabaseInterna extends AsyncTask<Void, Void, ResultSet> {

        private WeakReference<Context> activityReference;
        private boolean statusConexao;
        private Connection CONEXAO;
        private String select;
        private ResultSet rs;

        private AsyncResposta retorno;

        public selectDatabaseInterna(Context context, String selectMontado, final AsyncResposta asyncResposta) {

            activityReference = new WeakReference<>(context);
            select = selectMontado;

            retorno = asyncResposta;
        }

        @Override
        protected void onPreExecute() {

            CONEXAO = getConexaoInterna();

        }

        @Override
        protected ResultSet doInBackground(Void... sQuery) {

            rs = null;
            statusConexao = false;

            while (statusConexao != true) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return rs;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(ResultSet conn) {

            retorno.valorRetorno(statusConexao, conn);
        }

        public interface AsyncResposta {
            void valorRetorno(boolean realizouOperacao, ResultSet resultado);
        }
    }

    /**
     * Checks whether a product has at least one image of type PRD. The callback receives a
     * non-empty marker when an image exists, and "" when none exists or the query fails.
     */
    public static class produtoInternoTemImagem extends AsyncTask<Void, Void, String>{

        private final WeakReference<Context> activityReference;
        private boolean foiGravado;
        private final String controleProduto;
        private String retornoImagem;

        public produtoInternoTemImagem(Context context, String controlePr, final AsyncResposta asyncResposta) {

            activityReference = new WeakReference<>(context);

            controleProduto = controlePr;

            retorno = asyncResposta;
        }

        private AsyncResposta retorno;

        @Override
        protected String doInBackground(Void... voids) {

            retornoImagem = "";

            // After the placeholder is replaced, 's_database_entidade'_imagem becomes the entity
            // name followed by "_imagem", which names the image database. The product control goes
            // into the text without quotes, so it has to be numeric text for the query to parse.
            String selectPrecoProduto = "SELECT img_controle"
                                        + " FROM 's_database_entidade'_imagem.imagem "
                                        + " WHERE img_controle = " + controleProduto
                                        + " AND img_tipo = 'PRD'"
                                        + " LIMIT 1";

            ArrayList<String> valores = new ArrayList<>();

            valores.add(selectPrecoProduto);

            // Reset just before the nested task starts; the callback sets it to true on every
            // branch.
            foiGravado = false;

            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                    if(realizouOperacao){ // realizou

                        if(resultado != null) { // possui dados

                            try {

                                // LIMIT 1 allows at most one row, so the presence of that row
                                // alone decides the marker.
                                if (resultado.next()) {

                                    retornoImagem = "TEMMM";

                                } else {

                                    retornoImagem = "";

                                }

                                resultado.close();

                                foiGravado = true;

                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Also releases the wait when the operation failed, in which case
                    // retornoImagem keeps its starting "".
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (foiGravado != true) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // This value also becomes the onPostExecute parameter, which is what the callback
            // receives.
            return retornoImagem;
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(String imagem) {

            retorno.valorRetorno(imagem);
        }

        public interface AsyncResposta {
            void valorRetorno(String imagem);
        }
    }

    /**
     * Loads a client's orders for a set of collaborators, then completes each order with its
     * value, flex, type description and collaborator name. A first query fills a preliminary list.
     * Then, for each order, two more queries run one after the other, each awaited with the
     * busy-wait flag before the finished entry is added.
     */
    public static class carregaPedidosClientesPSi extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        /**
         * Variables (Objects)
         */
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private String dataInicial;
        private String dataFinal;
        /**
         * numeroRetorno limits the first query only when bf.valorMaiorPSi reports it as greater
         * than "0".
         */
        private String numeroRetorno;
        // Valores
        private List<PedidosPOJO> LISTA_PEDIDOS;
        /**
         * LISTA_PEDIDOS_PREVIA holds the raw order rows from the first query. LISTA_PEDIDOS
         * receives the completed entries in the same order.
         */
        private List<PedidosPOJO> LISTA_PEDIDOS_PREVIA;
        /**
         * pedidoValor, valorFlex, pedidoTipo and pedidoColaborador are fields rather than locals
         * because the anonymous callbacks assign them while this thread waits.
         */
        private String pedidoValor;
        private String valorFlex;
        /**
         * Shared wait flag for the three kinds of nested query; each nested query resets it just
         * before it starts.
         */
        private boolean foiGRAVADO;
        private String pedidoTipo;
        private String pedidoColaborador;
        private final String codigoCliente;
        private final String codigoColaborador;
        private AsyncResposta retorno;

        /**
         * Callback interface
         */
        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> listaPedidos);
        }

        /**
         * Package-private, so only code in this package can start the task. codigoColaborador is
         * placed inside IN(...), so it can hold a comma-separated list of collaborator codes.
         */
        carregaPedidosClientesPSi(Context contextSQL, String codigoCliente, String codigoColaborador, String dataInicial, String dataFinal, String numeroRetorno, AsyncResposta callback){
            this.activityReference = new WeakReference<>(contextSQL);
            this.codigoCliente = codigoCliente;
            this.codigoColaborador = codigoColaborador;
            this.dataInicial = dataInicial;
            this.dataFinal = dataFinal;
            this.numeroRetorno = numeroRetorno;
            this.retorno = callback;
        }

        @Override
        protected List<PedidosPOJO> doInBackground(Void... n) {
            // One list is reused for every nested query: it is cleared and refilled before each
            // one. The wait after each launch keeps the next clear from happening before the
            // nested task has read its text.
            ArrayList<String> valores = new ArrayList<>();
            LISTA_PEDIDOS_PREVIA = new ArrayList<>();
            LISTA_PEDIDOS = new ArrayList<>();
            // An empty collaborator list skips all queries, and the callback receives an empty
            // list.
            if(!codigoColaborador.equals("")) {
                String numeroRetornoLimit = "";
                // Example: numeroRetorno "20" appends LIMIT 20 after the ORDER BY, while "0" or
                // less returns every matching order.
                if(bf.valorMaiorPSi(numeroRetorno, "0")){
                    numeroRetornoLimit = " LIMIT " + numeroRetorno;
                }
                // Takes the first four characters of bf.dataAtual() as the year and subtracts one.
                // ano1 is that year followed by "0101", and it is compared unquoted with
                // rqm_data_registro as the earliest registration accepted.
                String ano = bf.subtracaoPSi(bf.dataAtual().substring(0, 4),"1");
                String ano1 = ano + "0101";
                // codigoCliente and ano1 go into the text without quotes, and the orders come back
                // newest first by registration.
                String select = " SELECT rqm_controle, rqm_data_registro, rqm_tipo,rqm_tipo_original,rqm_cd_colaborador, rqm_data_fechamento, rqm_cd_condicao, rqm_cd_romaneio  FROM 's_database_empresa'.requisicao_mestre " +
                        " WHERE rqm_cd_colaborador IN(" + codigoColaborador + ")  AND   rqm_data_registro >=" + ano1 + " AND  rqm_cd_cadastro =" + codigoCliente + " ORDER BY rqm_data_registro  DESC " + numeroRetornoLimit;
                // .SQL operacao
                valores.clear();
                valores.add(select);
                foiGRAVADO = false;
                new operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores,
                        new operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean funcionou, ResultSet resultado) {
                                // A failed or empty query leaves the preliminary list empty, and
                                // the callback then receives an empty list.
                                if(funcionou && resultado != null){
                                    try{
                                        if(resultado.next()){
                                            String dataFechamento = "0";
                                            do{
                                                // A cancel request stops reading rows, and the loop
                                                // below also stops at its first cancel check, so a
                                                // cancelled task ends with an empty or partial list.
                                                if(isCancelled()){ break; }
                                                String data = resultado.getString("rqm_data_registro").trim();
                                                // Reads characters 0-3, 5-6 and 8-9 of the
                                                // registration text and rearranges them as
                                                // day-month-year with dashes, so a value laid out as
                                                // YYYY-MM-DD comes out as DD-MM-YYYY.
                                                String ajeitaData = data.substring(8,10) + "-" + data.substring(5,7) + "-" + data.substring(0,4);
                                                if(resultado.getString("rqm_data_fechamento") != null){
                                                    dataFechamento = resultado.getString("rqm_data_fechamento").trim();
                                                }
                                                if(resultado.getString("rqm_cd_romaneio") != null && resultado.getInt("rqm_cd_romaneio") != 0 && dataFechamento.equalsIgnoreCase("0")){
                                                    dataFechamento = "2023-05-16";
                                                }
                                                // The third field is "0" for now. The loop below
                                                // starts each order's value from it and replaces it
                                                // only when the totals query returns a row.
                                                PedidosPOJO ListaPedidoss = new PedidosPOJO(
                                                        resultado.getString("rqm_controle").trim(),
                                                        ajeitaData,
                                                        "0",
                                                        resultado.getString("rqm_tipo").trim(),
                                                        resultado.getString("rqm_cd_colaborador").trim(),
                                                        dataFechamento,
                                                        resultado.getString("rqm_cd_condicao").trim(),
                                                        resultado.getString("rqm_tipo_original").trim()
                                                );
                                                LISTA_PEDIDOS_PREVIA.add(ListaPedidoss);
                                            } while (resultado.next());
                                        }
                                        resultado.close();
                                        foiGRAVADO = true;
                                    } catch (SQLException e){
                                        e.printStackTrace();
                                    }
                                }
                                foiGRAVADO = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while(!foiGRAVADO){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                // Each preliminary order goes through two more awaited queries, so the run time
                // grows with the number of orders returned.
                if(LISTA_PEDIDOS_PREVIA.size() > 0){
                    pedidoValor = "";
                    pedidoTipo = "";
                    pedidoColaborador = "";
                    valorFlex = "";
                    for(int posicao = 0; posicao < LISTA_PEDIDOS_PREVIA.size(); posicao++) {
                        if(isCancelled()){ break; }
                        String pedidoControle = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo1();
                        String pedidoData = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo2();
                        // Starts as the "0" stored in the preliminary entry, and keeps that value
                        // if the totals callback reads no row.
                        pedidoValor = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo3();
                        pedidoTipo = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo4();
                        pedidoColaborador = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo5();
                        String pedidoDataFechamento = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo6();
                        String condicao = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo7();
                        String tipoOriginal = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo8();

                        // SUM without GROUP BY returns one row even when the order has no product
                        // lines, with NULL sums that the callback turns into "0". Example: lines
                        // with value 100 and discount 10 plus value 50 and discount 0 give
                        // valorTotal 140.
                        String selectValorPedido = " SELECT rqp_controle,sum(rqp_valor - rqp_desconto) as valorTotal, sum(rqp_flex) as valorFlex  FROM 's_database_empresa'.requisicao_produto  WHERE rqp_controle = " + pedidoControle;
                        // .SQL operacao
                        valores.clear();
                        valores.add(selectValorPedido);
                        foiGRAVADO = false;
                        new operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores,
                                new operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean funcionou, ResultSet resultado) {
                                        if(funcionou && resultado != null){
                                            try {
                                                if(resultado.next()) {
                                                    pedidoValor = resultado.getString("valorTotal");
                                                    valorFlex = resultado.getString("valorFlex");
                                                    if(pedidoValor == null){ pedidoValor = "0"; }
                                                    if (valorFlex == null){ valorFlex = "0"; }
                                                }
                                                resultado.close();
                                                foiGRAVADO = true;
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        foiGRAVADO = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGRAVADO){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                        // Checked after each awaited step, so a cancel stops the loop before the
                        // current order is added to the result.
                        if(isCancelled()){ break; }

                        // Replaces the type code with its description from bf.retornaDescricaoTipo
                        // before the collaborator lookup starts.
                        pedidoTipo = bf.retornaDescricaoTipo(pedidoTipo);

                        // pedidoColaborador holds the code read from the order here. If no
                        // colaborador row matches, it stays that code. If several rows match, the
                        // name from the last row read wins.
                        String selectColaborador = " SELECT clb_nome  FROM 's_database_entidade'.colaborador WHERE clb_controle = " + pedidoColaborador + " ";
                        // .SQL operacao
                        valores.clear();
                        valores.add(selectColaborador);
                        foiGRAVADO = false;
                        new operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores,
                                new operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean funcionou, ResultSet resultado) {
                                        if(funcionou && resultado != null){
                                            try {
                                                if(resultado.next()){
                                                    do {
                                                        if(isCancelled()){ break; }
                                                        pedidoColaborador = resultado.getString("clb_nome").trim();
                                                    }while (resultado.next());
                                                }
                                                resultado.close();
                                                foiGRAVADO = true;
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        foiGRAVADO = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGRAVADO){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // The nine-argument form also carries the flex value, and both money
                        // values pass through bf.formataPreco before they are stored.
                        PedidosPOJO ListaPedidoss = new PedidosPOJO(pedidoControle, pedidoData, bf.formataPreco(pedidoValor), pedidoTipo, pedidoColaborador, pedidoDataFechamento, condicao, tipoOriginal, bf.formataPreco(valorFlex));

                        // A cancel that arrives during the collaborator query keeps this finished
                        // entry out of the list.
                        if(isCancelled()){ break; }
                        LISTA_PEDIDOS.add(ListaPedidoss);

                    }
                }
            }
            // Returned even when the task was cancelled or found nothing. For a cancelled task
            // AsyncTask calls onCancelled instead of onPostExecute, so the callback then does not
            // run.
            return LISTA_PEDIDOS;
        }

        @Override
        protected void onPostExecute(List<PedidosPOJO> listaPedidosPOJOS) {
            retorno.valorRetorno(listaPedidosPOJOS);
        }
    }

    /**
     * Applies a percentage discount to every product line of the local requisicao_produto rows
     * with rqp_controle "1000000", except the freight product. For each line it reads the current
     * price again and lets a qualifying promotion replace the price and discount. It can also
     * compute flex, then writes the discount and flex back to the local table.
     */
    public static class aplicaDescontoRequisicaoInterno extends AsyncTask<Void,Void,Boolean> {
        /**
         * Variables (Objects)
         */
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private WeakReference<Context> activityReference;
        private String freteControle;
        private String pctDesconto;
        /**
         * Product controls that belong to active promotions. Only lines whose product is in this
         * list run the promotion lookup.
         */
        private ArrayList<String> listaPromocaoProdutosArray;
        private String listaPromocaoAtiva;
        private boolean temCalculoFlex;
        private String controleCliente;
        private AsyncResposta retorno;
        /**
         * Callback interface
         */
        public interface AsyncResposta {
            void valorRetorno(boolean funcionou);
        }

        /**
         * pctDesconto is a percentage such as "10", and freteControle is the product whose lines
         * are left untouched. Nothing runs until the task is executed.
         */
        public aplicaDescontoRequisicaoInterno(Context contextSQL, String freteControle, String pctDesconto, ArrayList<String> listaPromocaoProdutosArray, String listaPromocaoAtiva, boolean temCalculoFlex, String controleCliente, AsyncResposta callback){
            this.activityReference = new WeakReference<>(contextSQL);
            this.freteControle = freteControle;
            this.pctDesconto = pctDesconto;
            this.listaPromocaoProdutosArray = listaPromocaoProdutosArray;
            this.listaPromocaoAtiva = listaPromocaoAtiva;
            this.temCalculoFlex = temCalculoFlex;
            this.controleCliente = controleCliente;
            this.retorno = callback;
        }

        private boolean foiGravado;
        private String descontoTotal;
        private String precoAtual;
        /**
         * Cursor over the local lines, kept as a field so the promotion callback, which runs on
         * the main thread, can read the current row while this thread waits.
         */
        private Cursor resultado;

        @Override
        protected Boolean doInBackground(Void... voids) {

            // Local DbHelper singleton. Every read and update in this task goes to the device
            // database, while the nested price and promotion tasks query the JDBC connection.
            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            resultado = mydb.selectCMPPSi(
                    new String[]{"requisicao_produto"},
                    new String[]{"rqp_cd_produto", "rqp_valor", "rqp_sequencia", "rqp_quantidade"},
                    "rqp_controle=?", new String[]{"1000000"},
                    new String[]{"rqp_sequencia"});

            try{
                // Lines are visited in rqp_sequencia order, and each iteration can block on up to
                // two nested tasks before moving on.
                while(resultado.moveToNext()) {
                    String controlePRD = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                    String sequenciaPRD = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));

                    // The freight line keeps the discount and flex already stored for it.
                    if (!controlePRD.equals(freteControle)) {
                        String valorTotal = resultado.getString(resultado.getColumnIndex("rqp_valor"));
                        // Example: valorTotal "200.00" with pctDesconto "10" gives one percent = 2
                        // and descontoTotal = 10 x 2 = 20, then formatted by bf.formataPreco.
                        String umPorcento = bf.divisaoPSi(valorTotal, "100");
                        descontoTotal = bf.formataPreco(bf.multiplicacaoPSi(pctDesconto, umPorcento));

                        foiGravado = false;
                        // The current price for this client and product, formatted by
                        // bf.formataUnitario, becomes precoAtual. The promotion and flex steps
                        // below both read it.
                        new precoProdutoInterno(activityReference.get(), controleCliente, controlePRD,
                                new precoProdutoInterno.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(String precoProduto) {
                                        precoAtual = bf.formataUnitario(activityReference.get(), precoProduto);
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Lines whose product is not listed keep the computed percentage discount
                        // and the current price.
                        if (listaPromocaoProdutosArray.size() > 0) {
                            if (listaPromocaoProdutosArray.contains(controlePRD)) {
                                foiGravado = false;
                                new montaListaPromocaoInterno(activityReference.get(), listaPromocaoAtiva, controlePRD, precoAtual,
                                        new montaListaPromocaoInterno.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String listaPromocao) {
                                                // bf.retornaPromocaoDetalhes receives the promotion
                                                // list and the line quantity. Index 1 of its answer
                                                // holds the minimum quantity and index 2 the
                                                // promotional price.
                                                String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")));
                                                String promocaoQuantidade = valoresPromocao[1];
                                                String promocaoPreco = valoresPromocao[2];
                                                // Example: a line of 12 against a minimum of 6 takes
                                                // the promotional price and drops the discount to
                                                // "0". A line of 4 keeps the normal price and the
                                                // computed discount.
                                                if (bf.valorMaiorIgualPSi(resultado.getString(resultado.getColumnIndex("rqp_quantidade")), promocaoQuantidade)) {
                                                    precoAtual = promocaoPreco;
                                                    descontoTotal = "0";
                                                }
                                                foiGravado = true;
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Flex stays "0" unless temCalculoFlex is set. mydb.retornaValorFlex then
                        // gets the reference price, the quantity and the discounted line total;
                        // for value 200 and discount 20 it receives 180.
                        String valorFlex = "0";
                        if (temCalculoFlex) {
                            valorFlex = mydb.retornaValorFlex(precoAtual, resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                                    bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal)));
                        }
                        // Update Database
                        mydb.updatePSi("requisicao_produto", new String[]{"rqp_desconto", "rqp_flex"}, new String[]{descontoTotal, valorFlex},
                                new String[]{"rqp_controle='1000000' AND rqp_cd_produto='" + controlePRD + "' AND rqp_sequencia='" + sequenciaPRD + "' "});
                    }
                }
            } finally {
                // Closed in finally, so the cursor is released even if a step above throws.
                resultado.close();
            }

            // Always true; the callback learns that the pass finished, not whether each line was
            // updated.
            return true;
        }

        @Override
        protected void onPostExecute(Boolean funcionou) {
            retorno.valorRetorno(funcionou);
        }
    }


    // INICIO - CARREGA FLEX DISPONIVEL DO COLABORADOR ***************************************************************************************************************************************************
    public static class retornaFlexDisponivelInterno extends AsyncTask<Void, Void, Boolean> {

        /**
         * Receives the available flex total, already formatted by bf.formataPreco.
         */
        public interface AsyncResposta {
            void valorRetorno(String valorFlex);
        }

        private AsyncResposta retorno = null;
        /**
         * Partial sums are kept as fields so the callbacks can write them. somaFlex01 holds the
         * month's orders, somaflex01Empresa2 the second schema and somaFlex02 the usu_diverso
         * value, and FLEX is the final total.
         */
        private String dataAtual, FLEX, somaFlex01, somaFlex02, somaflex01Empresa2;
        private boolean foiGravado;
        private String controlePedido, controleColaborador;
        /**
         * When the order has already been sent, no order is left out of the month's sum.
         */
        private boolean pedidoEnviado;
        private WeakReference<Context> activityReference;

        public retornaFlexDisponivelInterno(Context context, String codigoPedido, boolean pedidoEnviado2, AsyncResposta resposta) {
            activityReference = new WeakReference<>(context);
            controlePedido = codigoPedido;
            pedidoEnviado = pedidoEnviado2;
            retorno = resposta;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            ArrayList<String> valores = new ArrayList<>();
            // The collaborator code comes from the preference written by criaConexaoInterna, and
            // "0" is used when nothing is stored yet.
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            controleColaborador = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "0");

            // A sent order becomes "0", so the month's sum includes every order of the
            // collaborator, the sent one among them.
            if(pedidoEnviado) controlePedido = "0";

            valores.clear();
            // A new order has no remote control yet, so "NOVO" is also turned into "0" before it
            // goes unquoted into the query.
            if (controlePedido.equals("NOVO")) controlePedido = "0";

            // The first seven characters of the current date are compared below with the first
            // seven of rqm_data_registro, which limits the sum to one month when both texts start
            // with year and month.
            dataAtual = bf.dataAtual().substring(0, 7);
            FLEX = "0";
            somaFlex01 = "0";
            somaflex01Empresa2 = "0";
            somaFlex02 = "0";

            // SUM over the join returns a single row. A NULL sum, when nothing matched, becomes
            // "0" in the callback.
            valores.add(
            " SELECT sum(rqp_flex) as reqFlex "
            + " FROM 's_database_empresa'.requisicao_mestre "
            + ", 's_database_empresa'.requisicao_produto "
            + "  WHERE substring(rqm_data_registro,1,7) = '"+dataAtual+"' "
            + " and rqm_cd_colaborador = " + controleColaborador + " "
            + "AND rqm_controle <> " + controlePedido + " "
            + "AND rqm_controle = rqp_controle "
            + " LIMIT 1 ");

            foiGravado = false;
            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                    if(resultado && tabelaResultado != null){
                        try {
                            if(tabelaResultado.next()){
                                if (tabelaResultado.getString("reqFlex") != null) {
                                    somaFlex01 = tabelaResultado.getString("reqFlex").trim();
                                } else {
                                    somaFlex01 = "0";
                                }
                            }
                            foiGravado = true;
                            tabelaResultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

            mydb = DbHelper.getInstance(activityReference.get());
            // Only for one particular local database name, the same monthly sum is read from a
            // second fixed schema and added to somaFlex01.
            if(mydb.getNomeDatabase().equals("PSi_Palato") == true)
            {
                valores.clear();
                valores.add(
                " SELECT sum(rqp_flex) as reqFlex "
                + " FROM palato_02.requisicao_mestre "
                + ", palato_02.requisicao_produto "
                + "  WHERE substring(rqm_data_registro,1,7) = '"+dataAtual+"' "
                + " and rqm_cd_colaborador = " + controleColaborador + " "
                + "AND rqm_controle <> " + controlePedido + " "
                + "AND rqm_controle = rqp_controle "
                + " LIMIT 1 ");

                foiGravado = false;
                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                        if(resultado && tabelaResultado != null){
                            try {
                                if(tabelaResultado.next()){
                                    if (tabelaResultado.getString("reqFlex") != null) {
                                        somaflex01Empresa2 = tabelaResultado.getString("reqFlex").trim();
                                    } else {
                                        somaflex01Empresa2 = "0";
                                    }
                                }
                                foiGravado = true;
                                tabelaResultado.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
                // Example: "120" from the first schema and "30" from the second give "150".
                somaFlex01 = bf.somaPSi(somaFlex01, somaflex01Empresa2);
            }

            //Soma os flex que tem registrado um pedido
            somaFlex01 = bf.somaPSi(somaFlex01, mydb.retornaFlexRequisicao("1000000"));

            // At this point somaFlex01 also includes the flex of the local order from
            // mydb.retornaFlexRequisicao. The next query reads the collaborator's monthly value
            // from usu_diverso, keyed by type 100410, the collaborator as sequence, and the month
            // of usd_dta_01.
            valores.clear();
            valores.add(
            " SELECT usd_dec_01 "
            + " FROM 's_database_entidade'.usu_diverso "
            + " WHERE usd_tipo = 100410 "
            + " AND usd_codigo = '' "
            + " AND usd_sequencia =" + controleColaborador + " "
            + "AND substring(usd_dta_01,1,7) = '" + dataAtual + "' ");

            foiGravado = false;
            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                    if(resultado && tabelaResultado != null){
                        try {
                            if(tabelaResultado.next()){
                                if (tabelaResultado.getString("usd_dec_01") != null) {
                                    somaFlex02 = tabelaResultado.getString("usd_dec_01").trim();
                                } else {
                                    somaFlex02 = "0";
                                }
                            }
                            foiGravado = true;
                            tabelaResultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
            // Example: orders "150", local order "25" and usu_diverso "400" give 175 + 400 = 575,
            // which is then formatted.
            FLEX = bf.formataPreco(bf.somaPSi(somaFlex01, somaFlex02));

            return true;
        }

        @Override
        protected void onPostExecute(Boolean mensagem) { retorno.valorRetorno(FLEX); }
    }
    // FIM - CARREGA FLEX DISPONIVEL DO COLABORADOR *******************************************************************************************************************************************************

    // INICIO - MONTA LISTA DE PROMOCAO DO DATABASE ******************************************************************************************************************************************
    public static class montaListaPromocaoInterno extends AsyncTask<Void, Void, Boolean> {

        /**
         * Receives the promotion list text built by bf.gerenciaListaPromocao, or "" when the
         * product has no promotion entry.
         */
        public interface AsyncResposta {
            void valorRetorno(String tabelaPreco);
        }

        private AsyncResposta retorno = null;
        /**
         * Working values for one promotion entry, kept as fields because the query callbacks
         * assign them while this thread waits.
         */
        private String listaPromocoesAtivas, codigoProduto, precoProduto, controlePromocao, descricaoPromocao, quantidadeCompra,
                precoPromocao, listaPrc, tipoPromocao, retornaLista;
        private ArrayList<String> valores;
        private boolean foiGravado;
        private WeakReference<Context> activityReference;

        /**
         * listaPromocaoCadastro is a comma-separated list of promotion controls that goes inside
         * IN(...). precoProduto is the base price used for percentage promotions.
         */
        public montaListaPromocaoInterno(Context context, String listaPromocaoCadastro, String codigoProduto2, String precoProduto2, AsyncResposta resposta) {
            activityReference = new WeakReference<>(context);
            listaPromocoesAtivas = listaPromocaoCadastro;
            codigoProduto = codigoProduto2;
            precoProduto = precoProduto2;
            retorno = resposta;
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            ArrayList<String> valores = new ArrayList<>();
            List<SelecaoPOJO> LISTA_RESULTADOS_PREVIA = new ArrayList<SelecaoPOJO>();
            List<SelecaoPOJO> LISTA_RESULTADOS = new ArrayList<SelecaoPOJO>();
            boolean promocaoCadastro = false;
            SelecaoPOJO SELECAO;

            // All outputs start empty, so a product with no promotion returns "".
            retornaLista = "";
            listaPrc = "";
            controlePromocao = "";
            quantidadeCompra = "";
            precoPromocao = "";
            descricaoPromocao = "";
            tipoPromocao = "";

            // GROUP_CONCAT returns, as one comma-separated text such as "4,9", the active
            // promotions that have rows in promocao_cadastro.
            valores.add(
            " SELECT group_concat(CAST(prc_controle AS char)) as promocaoCadastro "
            + " FROM 's_database_valores'.promocao_cadastro "
            + " WHERE prc_controle IN(" + listaPromocoesAtivas + ") "
            + " LIMIT 1 ");

            foiGravado = false;
            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                    if(resultado && tabelaResultado != null){
                        try {
                            if(tabelaResultado.next()){
                                if (tabelaResultado.getString("promocaoCadastro") != null) {
                                    listaPrc = tabelaResultado.getString("promocaoCadastro").trim();
                                    // Single quotes are stripped before the list is reused inside
                                    // IN(...).
                                    listaPrc = listaPrc.replace("'", "");
                                } else {
                                    listaPrc = "";
                                }
                            }
                            foiGravado = true;
                            tabelaResultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

            // When registered promotions exist, the product's entries are first looked up among
            // them alone.
            if (!listaPrc.equals("")) {
                valores.clear();
                valores.add(
                " SELECT prp_controle, prp_quantidade, prp_valor "
                + " FROM 's_database_valores'.promocao_produto "
                + " WHERE prp_cd_produto =" + codigoProduto + " "
                + "AND prp_controle IN(" + listaPrc + ") "
                + " ORDER BY prp_quantidade");

                foiGravado = false;
                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                        if(resultado && tabelaResultado != null){
                            try {
                                if(tabelaResultado.next()){
                                    do{
                                        SelecaoPOJO SELECAO = new SelecaoPOJO(
                                            tabelaResultado.getString("prp_controle").trim(), "", //Controle
                                            tabelaResultado.getString("prp_quantidade").trim(), //Quantidade
                                            tabelaResultado.getString("prp_valor").trim()); //Valor
                                        LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                    }while(tabelaResultado.next());
                                }
                                foiGravado = true;
                                tabelaResultado.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

                // promocaoCadastro becomes true only when that narrower lookup found entries.
                // Otherwise the fallback below runs over all active promotions.
                if (LISTA_RESULTADOS_PREVIA.size() > 0) promocaoCadastro = true;

            }

            // Fallback over every active promotion, used when none of the registered ones covers
            // this product. Entries come back ordered by quantity.
            if (promocaoCadastro == false) {
                valores.clear();
                valores.add(
                " SELECT prp_controle, prp_quantidade, prp_valor "
                + " FROM 's_database_valores'.promocao_produto "
                + " WHERE prp_cd_produto =" + codigoProduto + " "
                + "AND prp_controle IN(" + listaPromocoesAtivas + ") "
                + " ORDER BY prp_quantidade");

                foiGravado = false;
                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                        if(resultado && tabelaResultado != null){
                            try {
                                if(tabelaResultado.next()){
                                    do{
                                        SelecaoPOJO SELECAO = new SelecaoPOJO(
                                            tabelaResultado.getString("prp_controle").trim(), "", //Controle
                                            tabelaResultado.getString("prp_quantidade").trim(), //Quantidade
                                            tabelaResultado.getString("prp_valor").trim()); //Valor
                                        LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                    }while(tabelaResultado.next());
                                }
                                foiGravado = true;
                                tabelaResultado.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
            }

            if (LISTA_RESULTADOS_PREVIA.size() > 0) {
                // Each entry is completed with its promotion's description and type. Both stay ""
                // when the promotion row is missing or its type is empty.
                for (int posicao = 0; posicao < (LISTA_RESULTADOS_PREVIA.size()); posicao++) {
                    controlePromocao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1();
                    descricaoPromocao = "";
                    quantidadeCompra = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo3();
                    precoPromocao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo4();
                    tipoPromocao = "";

                    valores.clear();
                    valores.add("SELECT prm_descricao ,prm_tipo "
                            + " FROM 's_database_valores'.promocao "
                            + " WHERE prm_controle = '" + LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1() + "' "
                            + "AND  prm_tipo <> '' "
                            + " LIMIT 1 ");

                    foiGravado = false;
                    new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                            if(resultado && tabelaResultado != null){
                                try {
                                    if(tabelaResultado.next()){
                                        descricaoPromocao = tabelaResultado.getString("prm_descricao").trim();
                                        tipoPromocao = tabelaResultado.getString("prm_tipo").trim();

                                        // For type "P" the stored value and the product price go
                                        // through bf.calculaDescontoPorcentagem, and its result
                                        // replaces the entry's price. Other types keep the stored
                                        // value as the price.
                                        if (tipoPromocao.equalsIgnoreCase("P"))
                                            precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);

                                    }
                                    foiGravado = true;
                                    tabelaResultado.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

                    // Built only after the wait, so it holds the description, the type-adjusted
                    // price, and the quantity taken from the product entry.
                    SELECAO = new SelecaoPOJO(
                            controlePromocao, descricaoPromocao, quantidadeCompra, bf.formataPreco(precoPromocao));
                    LISTA_RESULTADOS.add(SELECAO);
                }

                for (int posicao = 0; posicao < (LISTA_RESULTADOS.size()); posicao++) {
                    // bf.gerenciaListaPromocao receives the list built so far plus this entry's
                    // four fields and returns the extended text, so entries keep the quantity
                    // order of the query.
                    retornaLista = bf.gerenciaListaPromocao(retornaLista,
                            LISTA_RESULTADOS.get(posicao).getmCampo1(),
                            LISTA_RESULTADOS.get(posicao).getmCampo2(),
                            LISTA_RESULTADOS.get(posicao).getmCampo3(),
                            LISTA_RESULTADOS.get(posicao).getmCampo4());
                }

            }


            return true;
        }

        @Override
        protected void onPostExecute(Boolean mensagem) {
            // Sends the finished list text; it stays "" when no entry was found.
            retorno.valorRetorno(retornaLista);
        }
    }
    // FIM - MONTA LISTA DE PROMOCAO DO DATABASE **********************************************************************************************************************************************

    // INICIO - CONSULTA VALOR ATRASO DE UM CLIENTE *******************************************************************************************************************************************************
    public static class valorAtrasoInternoPedidos extends AsyncTask<Void, Void, String>  {

        /**
         * Receives the overdue amount as formatted text, or "0" when none was found.
         */
        public interface AsyncRespostaAtr {
            void valorRetorno(String valorAtraso);
        }

        private AsyncRespostaAtr retorno = null;
        private String controleCliente, valorAtraso;
        private boolean foiGravado;
        private WeakReference<Context> activityReference;

        public valorAtrasoInternoPedidos(Context context, String controleCliente2, AsyncRespostaAtr resposta) {

            activityReference = new WeakReference<>(context);
            controleCliente = controleCliente2;
            retorno = resposta;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            // Starts at "0", which is kept when the query fails or returns no usable row.
            valorAtraso = "0";
            BancoDeFuncoes bf = new BancoDeFuncoes();
            ArrayList<String> valores = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            String nomeBanco = mydb.getNomeDatabase();
            // Offset in days passed with the current date to bf.dataConta. It is -1 by default and
            // -6 for one particular local database name.
            int diasAtraso = -1;

            if(nomeBanco.equals("PSi_Palato") == true)
            {
                diasAtraso = -6;
            }

            // Sums vnc_saldo for due dates up to the shifted date, over controls of this client
            // whose operation is above 0. The aggregate yields a single row, so LIMIT 1 does not
            // drop data.
            valores.add(
            " SELECT vnc_data_vencimento, sum(vnc_saldo) as valorAtraso "
            + " FROM 's_database_empresa'.vencimento "
            + ", 's_database_empresa'.controle "
            + "  WHERE vnc_data_vencimento <='" + bf.dataConta(bf.dataAtual(), diasAtraso) + "' "
            + " AND ctr_cd_cadastro = " + controleCliente + " "
            + "AND vnc_controle=ctr_controle "
            + " AND ctr_cd_operacao>0 "
            + " LIMIT 1 ");

            foiGravado = false;
            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet tabelaResultado) {
                    if(resultado && tabelaResultado != null){
                        try {
                            if(tabelaResultado.next()){
                                if (tabelaResultado.getString("valorAtraso") != null) {
                                    // Example: saldos 100.5 and 49.5 give "150" before
                                    // bf.formataPreco; a NULL sum gives "0".
                                    valorAtraso = bf.formataPreco(tabelaResultado.getString("valorAtraso").trim());
                                } else {
                                    valorAtraso = "0";
                                }
                            }
                            foiGravado = true;
                            tabelaResultado.close();
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

            return valorAtraso;

        }

        @Override
        protected void onPostExecute(String mensagem) { retorno.valorRetorno(valorAtraso); }
    }
    // FIM - CONSULTA VALOR ATRASO DE UM CLIENTE **********************************************************************************************************************************************

    // ### classe verificar produtos com promoção (ASYNC).
    // TIPOS: ENTRADA = Context (este), Controle do cliente, tabela de preco do cliente).
    // TIPOS: SAIDA = String (promoções ativas), String (produtos das promoções)
    public static class produtosComPromocaoInterno extends AsyncTask<Void, Void, Boolean> {

        /**
         * foiGravado is the shared wait flag. retornoFuncao is only the task's own boolean result,
         * which the callback never sees.
         */
        private boolean foiGravado, retornoFuncao;
        /**
         * listaPrm holds the active promotions, listaPrc those registered for other clients,
         * listaPrp the products of the remaining promotions, and listaPromoAtivas the remaining
         * promotions. All of them are comma-separated text.
         */
        private String listaPrm, listaPrc, listaPrp, listaPromoAtivas, retornoProdutos;
        private ArrayList<String> valores;


        private WeakReference<Context> activityReference;

        private AsyncResposta retorno;
        private String codigoCliente, tabelaPreco;

        public interface AsyncResposta {
            void valorRetorno(String listaPromoAtivas, String retornoProdutos);
        }

        // construtor para carregar componentes e valor para return.
        public produtosComPromocaoInterno(Context context,String codigoCliente, String tabelaPreco, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.codigoCliente = codigoCliente;
            this.tabelaPreco = tabelaPreco;
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            // Stays false on every path. The callback receives the two lists instead of this flag.
            retornoFuncao = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            final BancoDeFuncoes bf = new BancoDeFuncoes();

            // *************************************************************************//
            ArrayList<String> valores = new ArrayList<>();
            // Both outputs start as "", and that is what the callback gets when no promotion
            // applies.
            listaPromoAtivas="";
            retornoProdutos="";


            // verifica se tem promocao ativa (em andamento na data atual).
            listaPrm = "";
            // GROUP_CONCAT returns, as text such as "4,7,9", the promotions of this price table
            // whose date range contains the current date. NULL becomes "".
            valores.add(  " SELECT group_concat(CAST(prm_controle AS char)) as promocaoAtiva " +
                    " FROM 's_database_valores'.promocao " +
                    " WHERE '" + bf.dataAtual() + "' " +
                    " BETWEEN prm_data_inicial and prm_data_final " +
                    " AND prm_cd_tabela = " + tabelaPreco +
                    " LIMIT 1 ");

            foiGravado = false;
            final operacaoDatabaseInterna select = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet rs) {
                    if (resultado && rs != null){
                        try {
                            if (rs.next()) {
                                if(rs.getString("promocaoAtiva") != null) {
                                    listaPrm = rs.getString("promocaoAtiva");
                                    listaPrm=listaPrm.replace("'", "");
                                } else {
                                    listaPrm = "";
                                }
                            }
                            foiGravado = true;
                            rs.close();
                        } catch (SQLException e) {e.printStackTrace();}
                    }
                    foiGravado = true;
                }
            });
            select.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }

            Log.e("teste", "Lista|"+listaPrm+"|", null);
            // se tiver promoção para validar, verifica se cliente participa ou não na promoção.
            if(!listaPrm.equals("")){

                // busca as promoções que estão cadastradas para outros clientes.
                // o cliente pode vir a estar com o codigo "INICIAL".
                String wherePrc = " WHERE prc_controle IN("+listaPrm+")" +
                        " AND prc_cd_cadastro <>" + codigoCliente + " ";
                // For the "INICIAL" client, every promotion registered for any client other than 0
                // is excluded.
                if(codigoCliente.equals("INICIAL")){
                    wherePrc = " WHERE prc_controle IN("+listaPrm+")" +
                            " AND prc_cd_cadastro<> 0 ";
                }


                valores.clear();
                valores.add(  "" +
                        " SELECT group_concat(CAST(prc_controle AS char)) as promocaoCadastro " +
                        " FROM 's_database_valores'.promocao_cadastro" +
                        wherePrc +
                        " LIMIT 1 ");

                foiGravado = false;
                final operacaoDatabaseInterna select2 = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean resultado, ResultSet rs) {
                        if (resultado && rs != null){
                            try {
                                if (rs.next()) {
                                    if(rs.getString("promocaoCadastro") != null) {
                                        listaPrc = rs.getString("promocaoCadastro");
                                        listaPrc=listaPrc.replace("'", "");
                                    } else {
                                        listaPrc = "";
                                    }
                                }
                                foiGravado = true;
                                rs.close();
                            } catch (SQLException e) {e.printStackTrace();}
                        }
                        foiGravado = true;
                    }
                });
                select2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }

                // separa as promoções ativas.
                ArrayList<String> listaPromo = new ArrayList<>(Arrays.asList(listaPrm.split(",")));
                // separa as promoções cadastradas para outros clientes.
                ArrayList<String> listaPromoAtv = new ArrayList<>(Arrays.asList(listaPrc.split(",")));
                // cria uma lista para receber o resultado final.
                ArrayList<String> listaATIVA = new ArrayList<>();

                // percorre listaPromo para ver quais promoções valem para o cliente.
                for (int i = 0; i < listaPromo.size(); i++) {
                    // Set difference: an active promotion stays unless it also appears in
                    // listaPrc. Example: listaPrm "4,7,9" and listaPrc "7" leave 4 and 9.
                    boolean promocaoAtiva = true;
                    // se a promoção estiver cadastrada para outro cliente,
                    // então ela não entra na lista.
                    for (int j = 0; j < listaPromoAtv.size(); j++) {
                        if (listaPromo.get(i).trim().equals(listaPromoAtv.get(j).trim())) {
                            promocaoAtiva = false;
                            break;
                        }
                    }
                    // se ok, a promoção entra na lista final.
                    if (promocaoAtiva) {
                        // Stored trimmed, so spaces from either list do not carry into the IN(...)
                        // below.
                        listaATIVA.add(listaPromo.get(i).trim());
                    }
                }

                // se conter algo, entao tem promoção para usar no cliente.
                if (listaATIVA.size()>0){
                    // bf.adicionaPalavra joins the remaining controls with "," for the IN(...) of
                    // the product query.
                    listaPromoAtivas = bf.adicionaPalavra(",",listaATIVA);

                    // pegar pela lista Promo nos produtos para pegar os produtos dentro da promoção (poderá ser mais de 1)
                    listaPrp = "";
                    valores.clear();
                    // GROUP_CONCAT returns every product of the remaining promotions; a product in
                    // several promotions can appear more than once.
                    valores.add(  " SELECT " +
                            "group_concat(CAST(prp_cd_produto AS char)) as promocaoProduto " +
                            " FROM 's_database_valores'.promocao_produto " +
                            " WHERE prp_controle IN("+listaPromoAtivas+") " +
                            " LIMIT 1 ");

                    foiGravado = false;
                    final operacaoDatabaseInterna select3 = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean resultado, ResultSet rs) {
                            if (resultado && rs != null){
                                try {
                                    if (rs.next()) {
                                        if(rs.getString("promocaoProduto") != null) {
                                            listaPrp = rs.getString("promocaoProduto");
                                            listaPrp=listaPrp.replace("'", "");
                                        } else {
                                            listaPrp = "";
                                        }
                                    }
                                    foiGravado = true;
                                    rs.close();
                                } catch (SQLException e) {e.printStackTrace();}
                            }
                            foiGravado = true;
                        }
                    });
                    select3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }

                    if (!listaPrp.equals("")){
                        // Left "" when the promotions have no products, so the callback can then
                        // get an active list with no products.
                        retornoProdutos = listaPrp;
                    }
                }
            }
            // *************************************************************************//
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Sends the remaining promotions first and their products second.
            this.retorno.valorRetorno(listaPromoAtivas,retornoProdutos);
        }
    }

    // ### classe montar a lista de quantidade de imagem - (ASYNC).
    // TIPOS: ENTRADA = Context (este), Controle do produto.
    // TIPOS: SAIDA = SelecaoPOJO
    public static class montaListaImagemInterna extends AsyncTask<Void, Void, List<SelecaoPOJO>> {

        /**
         * Wait flag set by the query callback. This task polls it every 5 ms instead of 10.
         */
        private boolean foiGravado;

        BancoDeFuncoes bf = new BancoDeFuncoes();

        private final WeakReference<Context> activityReference;
        private final String controleProduto;

        private final AsyncResposta retorno;

        // criar interface AsyncResposta para receber o retorno.
        public interface AsyncResposta {
            void valorRetorno(List<SelecaoPOJO> listaProdutos);
        }

        // construtor para carregar componentes e valor para return.
        public montaListaImagemInterna(Context context,String controlePRD, AsyncResposta retorno) {
            // Stores inputs only; the product control is used unquoted in the query.
            this.activityReference = new WeakReference<>(context);
            this.controleProduto = controlePRD;
            this.retorno = retorno;
        }

        @Override
        protected List<SelecaoPOJO> doInBackground(Void... params) {

            // cria uma lista para salvar os resultados vindo do banco.
            // *************************************************************************//
            List<SelecaoPOJO> LISTA_RESULTADOS = new ArrayList<>();

            ArrayList<String> valores = new ArrayList<>();

            // Image rows of type PRD for the product, ordered by sequence. The placeholder plus
            // "_imagem" names the image database.
            valores.add( "SELECT img_controle, img_sequencia " +
                    " FROM 's_database_entidade'_imagem.imagem " +
                    " WHERE img_controle = " + controleProduto +
                    " AND img_tipo = 'PRD'" +
                    " ORDER BY img_sequencia ");

            foiGravado = false;
            final operacaoDatabaseInterna select = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet rs) {
                    if (resultado && rs != null){
                        try {
                            if (rs.next()) {
                                do{
                                    // adciona uma classe no tipo e passa o resultado.
                                    SelecaoPOJO SELECAO = new SelecaoPOJO(rs.getString("img_controle").trim(), rs.getString("img_sequencia").trim());
                                    LISTA_RESULTADOS.add(SELECAO);
                                }while (rs.next());
                            }
                            rs.close();
                            foiGravado = true;
                        } catch (SQLException e) {e.printStackTrace();}
                    }
                    foiGravado = true;
                }
            });
            select.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while(!foiGravado){ try{Thread.sleep(5);}catch(InterruptedException e){e.printStackTrace();} }
            // *************************************************************************//

            // retome o valor declarado.
            return LISTA_RESULTADOS;
        }

        @Override
        protected void onPostExecute(List<SelecaoPOJO> result) {
            // Passes the list, which is empty when the product has no images or the query failed.
            this.retorno.valorRetorno(result);
        }
    }

    // ### montar a lista com os produtos da nota que irá para pagina da Nota.
    // TIPOS: ENTRADA = Context (este),Controle cliente, Controle pedido.
    // TIPOS: SAIDA = PedidosPOJO
    public static class montaListaCombinacaoProdutoInterna extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        /**
         * Per-line working values, kept as fields because the nested callbacks assign them while
         * this thread waits.
         */
        private boolean foiGravado;
        private String descCombinacao, descontoPorcentagem, descontoProdutoCerto;
        private String valorFlex;
        private String promocao;
        private String unidade;
        private String estruturado;

        BancoDeFuncoes bf = new BancoDeFuncoes();

        private final WeakReference<Context> activityReference;
        private final String controleCliente, controleProduto, controlePedido;
        private String descricaoProduto, combinacao01, combinacao02, combinacao03;
        /**
         * Decides whether each discounted line is checked against the minimum price from
         * descontoMaximoInternoV3.
         */
        private final boolean utilizaTesteDesconto;

        private final AsyncResposta retorno;

        // criar interface AsyncResposta para receber o retorno.
        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> listaProdutos);
        }

        /**
         * CMB01 and CMB02 are combination controls and CMB03 the attribute control. Empty values
         * become "0", "0" and "N" in doInBackground, the values the checks below read as absent.
         */
        public montaListaCombinacaoProdutoInterna(Context context, String controleCLI, String controlePRD, String pedidoCTR, String descricaoPRD, String CMB01, String CMB02, String CMB03, boolean utilizaDesconto, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controleCliente = controleCLI;
            this.controleProduto = controlePRD;
            this.controlePedido = pedidoCTR;
            this.descricaoProduto = descricaoPRD;
            this.combinacao01 = CMB01;
            this.combinacao02 = CMB02;
            this.combinacao03 = CMB03;
            this.utilizaTesteDesconto = utilizaDesconto;
            this.retorno = retorno;
        }

        @Override
        protected List<PedidosPOJO> doInBackground(Void... params) {
            // The defaults match the absent markers tested later: "0" for the first two positions
            // and "N" for the third.
            if (combinacao01.equals("")){
                combinacao01 = "0";
            }
            if (combinacao02.equals("")){
                combinacao02 = "0";
            }
            if (combinacao03.equals("")){
                combinacao03 = "N";
            }


            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            // cria uma lista para salvar os resultados vindo do banco.
            // *************************************************************************//
            String ProdutoControle, ProdutoDescricao, Sequencia, Desconto, TotalItem, SQ_Combinacao;

            List<PedidosPOJO> LISTA_PRODUTOS = new ArrayList<>();

            descontoPorcentagem = "";
            descontoProdutoCerto = "";

            // Lines of this order and product from the local table, in sequence order.
            Cursor resultado = mydb.selectCMPPSi( new String[]{"requisicao_produto"},
                    new String[]{"rqp_controle","rqp_cd_produto" , "rqp_quantidade" , "rqp_desconto", "rqp_valor", "rqp_sequencia", "rqp_flex","rqp_sq_combinacao"},
                    "rqp_controle=? AND rqp_cd_produto=? ",
                    new String[]{controlePedido,controleProduto},
                    new String[]{"rqp_sequencia"});

            try {
                while (resultado.moveToNext()) {
                    ProdutoControle = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                    ProdutoDescricao = descricaoProduto;

                    Desconto = resultado.getString(resultado.getColumnIndex("rqp_desconto"));
                    // Example: rqp_valor "100" and rqp_desconto "15" give TotalItem "85" after
                    // formatting.
                    TotalItem = bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), Desconto));

                    Sequencia = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                    SQ_Combinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));

                    // calcula desconto para pegar o valor certo para mostrar para o cliente.
                    if (Desconto.equals("0")){
                        // Only an exact "0" discount takes this branch; a value such as "0.00"
                        // goes to the percentage branch.
                        descontoPorcentagem = "0";
                        descontoProdutoCerto = "SIM";
                    } else{
                        // bf.porcentagemCorreta turns the discount and line value into a
                        // percentage for display. DESCONTO_MINIMO is the net line total after the
                        // discount.
                        descontoPorcentagem = bf.porcentagemCorreta(Desconto, resultado.getString(resultado.getColumnIndex("rqp_valor")));
                        final String DESCONTO_MINIMO = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), Desconto);

                        // verifica se esta rodando o teste.
                        if (utilizaTesteDesconto){
                            // pega COD. CONDICAO ATUAL
                            String controleCondicao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.CondicaoPedidoAtual));

                            // calculando o descontoMaximoInternoV3 que pode ser dado para o cliente.
                            foiGravado = false;
                            // The allowed minimum comes from descontoMaximoInternoV3 for this
                            // client, product, saved condition and line quantity. Example: an
                            // allowed 180 against a net total of 170 marks the line "NAO", while a
                            // net total of 180 or more keeps "SIM".
                            descontoMaximoInternoV3 descontoCliente = new descontoMaximoInternoV3(activityReference.get(),controleCliente, controleProduto, controleCondicao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")), new descontoMaximoInternoV3.AsyncResposta() {
                                @Override
                                public void valorRetorno(String descontoProduto, String porcentagemDescontoMinima) {
                                    // verifica se o desconto do item esta dentro do permitido.
                                    if(bf.valorMaiorPSi(descontoProduto,DESCONTO_MINIMO)){
                                        descontoProdutoCerto = "NAO";
                                    } else { descontoProdutoCerto = "SIM"; }
                                    foiGravado = true;
                                }
                            });
                            descontoCliente.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }
                        } else { descontoProdutoCerto = "SIM"; }
                    }

                    // pegar combinação do produto se possui.
                    descCombinacao = "";
                    // Position 1 sets the description and position 2 appends with a space, so "A1"
                    // and "B2" give "A1 B2". Position 3 replaces whatever was there.
                    if (!combinacao01.equals("0")){
                        // transfere os valores para montar o COMBO.
                        foiGravado = false;
                        // combinacaoInterna cuts SQ_Combinacao for the given position and returns
                        // the code of the matching combination row, or "".
                        combinacaoInterna combinacao = new combinacaoInterna(activityReference.get(), 1, combinacao01, SQ_Combinacao, new combinacaoInterna.AsyncResposta() {
                            @Override public void valorRetorno( String codigoCombinacao, String sequenciaCombinacao) {
                                descCombinacao =  codigoCombinacao;
                                foiGravado = true;
                            }
                        });
                        combinacao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }
                    }

                    // pegar combinação do produto se possui.
                    if (!combinacao02.equals("0")){
                        // transfere os valores para montar o COMBO.
                        foiGravado = false;
                        combinacaoInterna combinacao = new combinacaoInterna(activityReference.get(), 2, combinacao02, SQ_Combinacao, new combinacaoInterna.AsyncResposta() {
                            @Override public void valorRetorno( String codigoCombinacao, String sequenciaCombinacao) {
                                descCombinacao = (descCombinacao.trim() +" "+ codigoCombinacao).trim();
                                foiGravado = true;
                            }
                        });
                        combinacao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }
                    }

                    // pegar combinação do produto se possui.
                    if (!combinacao03.equals("N")){
                        // transfere os valores para montar o COMBO.
                        foiGravado = false;
                        // The third position overwrites descCombinacao, so when it is used the
                        // first two descriptions are not part of the result.
                        combinacaoInterna combinacao = new combinacaoInterna(activityReference.get(), 3, combinacao03, SQ_Combinacao, new combinacaoInterna.AsyncResposta() {
                            @Override public void valorRetorno( String codigoCombinacao, String sequenciaCombinacao) {
                                descCombinacao =  codigoCombinacao;
                                foiGravado = true;
                            }
                        });
                        combinacao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }
                    }

                    // Flex is passed as stored. Promotion, unit and structured code are left empty
                    // in this list.
                    valorFlex = resultado.getString(resultado.getColumnIndex("rqp_flex"));
                    promocao = "";
                    unidade = "";
                    estruturado = "";

                    // The quantity goes through bf.formataQuantidade and the combination
                    // description is trimmed before the entry is built.
                    PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString(resultado.getColumnIndex("rqp_controle")), ProdutoDescricao, ProdutoControle, bf.formataQuantidade(activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_quantidade"))), TotalItem, descontoPorcentagem, descontoProdutoCerto, Sequencia, descCombinacao.trim(), valorFlex, promocao, unidade, estruturado);

                    // One entry per local line, in sequence order.
                    LISTA_PRODUTOS.add(SELECAO);
                }
            } finally { resultado.close(); }
            // *************************************************************************//

            // retome o valor declarado.
            return LISTA_PRODUTOS;
        }

        @Override
        protected void onPostExecute(List<PedidosPOJO> result) {
            this.retorno.valorRetorno(result);
        }
    }

    // ################################### Async Class #######################################
    // ### calcular o valor em atraso do cliente (ASYNC).
    // TIPOS: ENTRADA = Context (este), Controle cliente.
    // TIPOS: SAIDA = String (valor em atraso)
    public static class valorAtrasoInterno extends AsyncTask<Void, Void, String> {

        /**
         * Wait flag and result, kept as fields because the query callback writes them.
         */
        private boolean foiGravado;
        private String valorAtraso;

        private WeakReference<Context> activityReference;
        private String controleCliente;

        private AsyncRespostaAtr retorno;

        public interface AsyncRespostaAtr {
            void valorRetorno(String totalAtraso);
        }

        public valorAtrasoInterno(Context context, String controleCliente, AsyncRespostaAtr retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controleCliente = controleCliente;
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... params) {
            // inicia a variavel
            valorAtraso = "0";

            // Unlike valorAtrasoInternoPedidos, this version uses no day offset: only due dates
            // strictly before the current date count.
            BancoDeFuncoes bf = new BancoDeFuncoes();

            // *************************************************************************//
            ArrayList<String> valores = new ArrayList<>();

            // soma o saldo vencido do cliente.
            valores.add(  " SELECT vnc_data_vencimento, sum(vnc_saldo) as valorAtraso " +
                    " FROM 's_database_empresa'.vencimento , 's_database_empresa'.controle " +
                    "  WHERE vnc_data_vencimento < '"+bf.dataAtual()+"' " +
                    " AND ctr_cd_cadastro = " + controleCliente +
                    " AND vnc_controle=ctr_controle " +
                    " AND ctr_cd_operacao>0 "+
                    " LIMIT 1 ");

            // Sums vnc_saldo over this client's controls with an operation above 0; the single
            // aggregate row makes LIMIT 1 harmless.
            foiGravado = false;
            final operacaoDatabaseInterna select6  = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet rs) {
                    if (resultado && rs != null) {
                        try {
                            if (rs.next()) {
                                if (rs.getString("valorAtraso") != null){
                                    // Example: saldos 30 and 70.25 give "100.25" before
                                    // bf.formataPreco; a NULL sum gives "0".
                                    valorAtraso = bf.formataPreco(rs.getString("valorAtraso").trim());
                                } else {
                                    valorAtraso = "0";
                                }
                            }
                            foiGravado = true;
                            rs.close();
                        } catch (SQLException e) {e.printStackTrace();}
                    }
                    foiGravado = true;
                }
            });
            select6.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGravado) { try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); } }
            // *************************************************************************//

            // retome o valor declarado.
            return valorAtraso;
        }

        @Override
        protected void onPostExecute(String result) {
            // Passes the returned value, which is "0" when nothing is overdue or the query failed.
            this.retorno.valorRetorno(result);
        }
    }


    /**
     * Background task that works out the lowest total price allowed for a product line. It reads
     * the client's activity, the discount rule for the product's discount type and any
     * payment-condition limits. It then hands the formatted price and the percentage used to the
     * callback.
     */
    public static class descontoMaximoInternoV3 extends AsyncTask<Void, Void, String>{
        /**
         * Shared helper for the text arithmetic, comparisons and formatting that every step below
         * uses.
         */
        private BancoDeFuncoes bf = new BancoDeFuncoes();
        public interface AsyncResposta {
            /**
             * objeto is the formatted price, or the formatted empty string when no price applies.
             * porcentagemMaxima is rounded to two places, or "" when no percentage was chosen.
             */
            void valorRetorno(String objeto, String porcentagemMaxima);
        }
        /**
         * get() can return null once the context is collected; that value is passed on to every
         * nested task unchanged.
         */
        private final WeakReference<Context> activityReference;
        /**
         * controleCondicao may be "", which skips the condition limits. quantidadeProduto turns
         * the unit price into a line total.
         */
        private final String controleCliente, controleProduto, controleCondicao, quantidadeProduto;
        private AsyncResposta retorno;
        /**
         * precoProdutO holds the unit price first and the line total later.
         * porcentagemDescontoMinimaInterna is the percentage sent to the callback.
         */
        private String precoProdutO, controleAtividade,porcentagemDescontoMinimaInterna;
        /**
         * Values read by the nested lookups: estruturadoProduto is the dotted structure code,
         * primeiroCtrAtividade the chosen rule sequence, dec01 the rule percentage, and
         * cndDscMaximo and cndAcrFinanceiro the condition limits.
         */
        private String estruturadoProduto,primeiroCtrAtividade,dec01,prdTipoDesc,cndDscMaximo,cndAcrFinanceiro;
        /**
         * temTipoDesconto records that a general rule exists, temConfCondicoes that some condition
         * has limits, and condicaoDisponivel that the given condition has them.
         */
        private boolean foiGravado,temTipoDesconto,temConfCondicoes,condicaoDisponivel;

        /**
         * Stores inputs only; every lookup happens in doInBackground.
         */
        public descontoMaximoInternoV3(Context context, String clienteCTR, String controlePRD,
                                   String controleCND,String quantidadePRD, AsyncResposta retorno){

            activityReference = new WeakReference<>(context);

            controleCliente = clienteCTR;
            controleProduto = controlePRD;
            controleCondicao = controleCND;
            quantidadeProduto = quantidadePRD;

            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // This local String hides the callback field of the same name; onPostExecute uses the
            // field, not this value.
            String retorno="";
            // Reset first, so a run that finds no rule reports an empty percentage.
            porcentagemDescontoMinimaInterna ="";
            // Holds "0" until the price callback writes a value.
            precoProdutO="0";
            foiGravado=false;
            // executeOnExecutor(THREAD_POOL_EXECUTOR) lets the nested task run in parallel instead
            // of queuing on the serial executor that plain execute() uses.
            new precoProdutoInterno(activityReference.get(), controleCliente, controleProduto, new precoProdutoInterno.AsyncResposta() {
                @Override
                public void valorRetorno(String precoProduto) {
                    // precoProdutoInterno returns "0" when no price exists, and "" when its query
                    // fails; neither passes the greater-than-zero check below.
                    precoProdutO=precoProduto;
                    foiGravado=true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            //this is known as busy waiting.
            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            precoProdutO = bf.formataPreco(precoProdutO);
            // Everything below runs only for a price above zero; otherwise the result is the
            // formatted "" and the percentage stays "".
            if (bf.valorMaiorPSi(precoProdutO, "0")) {
                // "0" is kept when the client row is not found, so the later IN(0, ...) lookup
                // falls back to the general rule.
                controleAtividade = "0";
                ArrayList<String> valores = new ArrayList<>();
                // Single quotes inside the client control are doubled before it goes between
                // quotes, the same escaping that textoSql applies.
                String select = " SELECT Cds_cd_atividade " +
                        " FROM 's_database_entidade'.cadastro " +
                        " WHERE Cds_controle = '" + String.valueOf(controleCliente).replace("'", "''") + "' ";
                valores.add(select);
                foiGravado = false;

                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {
                            try {
                                if (resultado.next()) {
                                    // Only the first cadastro row is read, and its trimmed
                                    // activity replaces the "0" default.
                                    controleAtividade = resultado.getString("Cds_cd_atividade").trim();

                                }//Termina leitura de Resultados
                                resultado.close();
                                foiGravado = true;
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }

                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                //this is known as busy waiting.
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Reset before the lookups, so no values from an earlier step leak into the rule
                // choice.
                prdTipoDesc = "";
                estruturadoProduto = "";
                primeiroCtrAtividade = "";
                dec01 = "";


                // From here precoProdutO is the line total, e.g. quantity "3" times price "10.00"
                // gives "30.00".
                precoProdutO = bf.multiplicacaoPSi(quantidadeProduto, precoProdutO);

                temTipoDesconto = false;
                temConfCondicoes = false;

                valores.clear();
                // Only tests whether a general rule exists at sequence 0; without it the whole
                // rule lookup is skipped and dec01 ends as "0".
                select = " SELECT Usd_sequencia " +
                        " FROM 's_database_entidade'.usu_diverso WHERE " +
                        " Usd_tipo = '7' AND " +
                        " Usd_codigo = 'REGRA DESCONTO' AND " +
                        " Usd_sequencia = 0 ORDER BY usd_sequencia DESC LIMIT 1 ";
                valores.add(select);

                foiGravado = false;

                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {
                            try {
                                if (resultado.next()) {
                                    // The lower-case label still matches the selected
                                    // Usd_sequencia, since JDBC column labels are
                                    // case-insensitive.
                                    primeiroCtrAtividade = resultado.getString("usd_sequencia").trim();

                                }//Termina leitura de Resultados
                                // primeiroCtrAtividade was reset to "" above, so temTipoDesconto
                                // becomes true only when the sequence-0 row was read.
                                if (!primeiroCtrAtividade.equals("")) {
                                    temTipoDesconto = true;
                                }
                                foiGravado = true;
                                resultado.close();
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                //this is known as busy waiting.
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                valores.clear();
                // Only tests whether any condition sets a maximum discount or a surcharge; it does
                // not filter by controleCondicao.
                select = " SELECT cnd_dsc_maximo, cnd_acr_financeiro " +
                        " FROM 's_database_entidade'.condicao WHERE " +
                        " cnd_dsc_maximo >0 OR cnd_acr_financeiro>0 LIMIT 1 ";
                valores.add(select);

                foiGravado = false;

                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {
                            try {
                                if (resultado.next()) {
                                    // Only the existence of a row matters here; its values are not
                                    // read.
                                    temConfCondicoes = true;
                                }//Termina leitura de Resultados
                                foiGravado = true;
                                resultado.close();
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }

                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                //this is known as busy waiting.
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Without a general rule, the product type and rule percentage are not looked up,
                // and only the condition step can produce a result.
                if (temTipoDesconto) {
                    valores.clear();
                    // IN(0, activity) with DESC LIMIT 1 returns the larger matching sequence, so
                    // an activity rule is preferred over the general one when both exist.
                    select = " SELECT Usd_sequencia " +
                            " FROM 's_database_entidade'.usu_diverso WHERE " +
                            " Usd_tipo = '7' AND " +
                            " Usd_codigo = 'REGRA DESCONTO' AND " +
                            " Usd_sequencia IN(0," + textoSql(controleAtividade) + ") ORDER BY usd_sequencia DESC LIMIT 1 ";
                    valores.add(select);

                    foiGravado = false;

                    new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        // When only the general rule exists, this reads sequence 0
                                        // again, the same value the existence check found.
                                        primeiroCtrAtividade = resultado.getString("usd_sequencia").trim();

                                    }//Termina leitura de Resultados
                                    foiGravado = true;
                                    resultado.close();
                                } catch (SQLException sqlexception) {
                                    sqlexception.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    //this is known as busy waiting.
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    valores.clear();
                    // Reads the product's discount type and dotted structure code; both keep ""
                    // when the product row is missing.
                    select = " SELECT prd_tipo_desconto, prd_estruturado " +
                            " FROM 's_database_entidade'.produto WHERE " +
                            " prd_controle = " + textoSql(controleProduto) + " LIMIT 1 ";
                    valores.add(select);

                    foiGravado = false;

                    new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        // Not trimmed, so the comparisons with "0" and "9999"
                                        // below use the stored text as it is.
                                        prdTipoDesc = resultado.getString("prd_tipo_desconto");
                                        estruturadoProduto = resultado.getString("prd_estruturado");

                                    }//Termina leitura de Resultados
                                    foiGravado = true;
                                    resultado.close();
                                } catch (SQLException sqlexception) {
                                    sqlexception.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    //this is known as busy waiting.
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Type "0" on the product means the type is taken from its subdivision tree
                    // instead.
                    if (prdTipoDesc.equals("0")) {
                        // Walks the structured code from the end, querying ever shorter prefixes,
                        // e.g. "01.02.03" gives "01.02" and then "01".
                        for (int i = (estruturadoProduto.length() - 1); i >= 0; i--) {
                            // Only dots cut a prefix; a code without dots runs no subdivision
                            // query, and the type ends as "0".
                            if (estruturadoProduto.charAt(i) == '.') {
                                valores.clear();
                                select = " SELECT sdp_tipo_desconto " +
                                        " FROM 's_database_entidade'.subdivisao_produto WHERE " +
                                        " sdp_estruturado = " + textoSql(estruturadoProduto.substring(0, i)) + " LIMIT 1 ";

                                valores.add(select);

                                // Cleared before each prefix lookup, so the break below reacts
                                // only to this prefix's row.
                                prdTipoDesc = "";
                                foiGravado = false;

                                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if (realizouOperacao && resultado != null) {
                                            try {
                                                if (resultado.next()) {
                                                    prdTipoDesc = resultado.getString("sdp_tipo_desconto");
                                                }//Termina leitura de Resultados
                                                foiGravado = true;
                                                resultado.close();
                                            } catch (SQLException sqlexception) {
                                                sqlexception.printStackTrace();
                                            }
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                //this is known as busy waiting.
                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A missing row leaves the value empty, so the walk goes on to
                                // the next shorter prefix; with no row at all the type stays "0".
                                if (!prdTipoDesc.equals("")) {
                                    break;
                                }
                            }
                        }
                        if (prdTipoDesc.equals("")) {
                            prdTipoDesc = "0";
                        }
                    }

                    // Type "9999" skips the rule lookup, so dec01 stays "" and becomes "0" below.
                    if (!prdTipoDesc.equals("9999")) {
                        // First pass uses the activity sequence found above, second pass the
                        // general sequence "0". The loop stops at the first non-empty Usd_dec_01.
                        for (int i = 0; i < 2; i++) {
                            // i == 1 switches to the general sequence for the second pass.
                            if (i == 1) {
                                primeiroCtrAtividade = "0";
                            }
                            valores.clear();
                            select = " SELECT Usd_dec_01 " +
                                    " FROM 's_database_entidade'.usu_diverso WHERE " +
                                    " Usd_tipo = '7' AND " +
                                    " Usd_codigo = 'REGRA DESCONTO' AND " +
                                    " Usd_sequencia =" + textoSql(primeiroCtrAtividade) + " AND " +
                                    " Usd_int_01 =" + textoSql(prdTipoDesc);

                            valores.add(select);

                            foiGravado = false;

                            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                    if (realizouOperacao && resultado != null) {
                                        try {
                                            if (resultado.next()) {
                                                // Taken as stored. When both passes find nothing,
                                                // dec01 stays "" and is turned into "0" further
                                                // down.
                                                dec01 = resultado.getString("usd_dec_01");

                                            }//Termina leitura de Resultados
                                            foiGravado = true;
                                            resultado.close();
                                        } catch (SQLException sqlexception) {
                                            sqlexception.printStackTrace();
                                        }
                                    }
                                    foiGravado = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            //this is known as busy waiting.
                            while (!foiGravado) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!dec01.equals("")) {
                                break;
                            }
                        }
                    }
                }
                // "0" means no rule percentage; the fallback below then leaves the result at "".
                if (dec01.equals("")) {
                    dec01 = "0";
                }

                // condicaoErro selects the rule-only fallback. It is set when the condition step
                // does not apply, or when it finds no row for the given condition.
                boolean condicaoErro = false;
                // The condition limits apply only when some condition has limits configured and a
                // condition was given.
                if (temConfCondicoes && !controleCondicao.equals("")) {
                    // Reset so a missing condition row cannot reuse limits left by an earlier
                    // read.
                    cndDscMaximo = "";
                    cndAcrFinanceiro = "";
                    condicaoDisponivel = false;

                    valores.clear();
                    // Takes the row for controleCondicao when either of its limits is positive.
                    select = " SELECT cnd_dsc_maximo, cnd_acr_financeiro " +
                            " FROM 's_database_entidade'.condicao WHERE " +
                            " cnd_controle = " + textoSql(controleCondicao) + " AND " +
                            " (cnd_dsc_maximo >0 OR cnd_acr_financeiro>0) LIMIT 1 ";
                    valores.add(select);

                    foiGravado = false;

                    new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        cndDscMaximo = resultado.getString("cnd_dsc_maximo");
                                        cndAcrFinanceiro = resultado.getString("cnd_acr_financeiro");
                                        condicaoDisponivel = true;
                                    }//Termina leitura de Resultados
                                    foiGravado = true;
                                    resultado.close();
                                } catch (SQLException sqlexception) {
                                    sqlexception.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    //this is known as busy waiting.
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (condicaoDisponivel) {
                        // The discount is the smaller of the rule and the condition maximum; the
                        // surcharge is added on top. Example: dec01 "10", cndDscMaximo "5",
                        // surcharge "2". That gives 5, then 2 - 5 = -3, a factor of (100 - 3) /
                        // 100 = 0.97, and a total of 200 becomes 194.
                        String pctDescontoMaximo = bf.minimoPSi(dec01, cndDscMaximo);
                        String acrescimo = cndAcrFinanceiro;
                        String calculoDireto1 = bf.subtracaoPSi(acrescimo, pctDescontoMaximo);
                        String calculoDireto2 = bf.multiplicacaoPSi(precoProdutO, bf.divisaoPSi(bf.somaPSi("100", calculoDireto1), "100"));
                        // The reported percentage is the capped discount, without the surcharge.
                        porcentagemDescontoMinimaInterna = pctDescontoMaximo;
                        // Assigns the local result, which the final formatting turns into the
                        // returned price.
                        retorno = calculoDireto2;
                    }
                    else{
                        condicaoErro = true;
                    }
                } else {
                    condicaoErro = true;
                }
                if (condicaoErro) {
                    // Fallback with only the rule percentage: total minus dec01 percent. Example:
                    // total 200, dec01 10, 2 per percent, 20 off, result 180. A dec01 of "0"
                    // leaves the result at "".
                    if (bf.valorMaiorPSi(dec01, "0")) {
                        // The reported percentage is the rule percentage itself, before it is
                        // converted into an amount.
                        porcentagemDescontoMinimaInterna = dec01;
                        String umPorcento = bf.divisaoPSi(precoProdutO, "100");
                        dec01 = bf.multiplicacaoPSi(dec01, umPorcento);
                        dec01 = bf.subtracaoPSi(precoProdutO, dec01);
                        retorno = dec01;
                    }
                }

            }
            // Rounding is skipped for "" so the callback still receives "" when no percentage
            // applied.
            if(!porcentagemDescontoMinimaInterna.equals("")) {
                // bf.arredondaDois rounds to two decimal places, e.g. "7.456" becomes "7.46".
                porcentagemDescontoMinimaInterna = bf.arredondaDois(porcentagemDescontoMinimaInterna);
            }
            // bf.formataPreco is applied to every outcome, including "" when no price or rule
            // applied.
            return bf.formataPreco(retorno);
        }

        @Override
        protected void onPostExecute(String output) {
            // Runs on the UI thread after doInBackground returns.
            retorno.valorRetorno(output, porcentagemDescontoMinimaInterna);
        }

        /**
         * Wraps a value in single quotes and doubles embedded quotes, e.g. a'b becomes 'a''b'. A
         * null value becomes 'null' through String.valueOf.
         */
        private static String textoSql(String valor) {
            return "'" + String.valueOf(valor).replace("'", "''") + "'";
        }
    }


//*****************************************************************************************
// ***************   montaCombinacaoInterna - monta a combinação de produto   **************
//*****************************************************************************************

    public static class montaCombinacaoInterna extends AsyncTask<Void, Void, List<SelecaoPOJO>> {

        /**
         * Receives one entry per combination with the sequence, the code and the available stock;
         * stock is "" when it is zero or below.
         */
        public interface AsyncResposta {
            void valorRetorno(List<SelecaoPOJO> selecao);
        }

        BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;

        private final String controleProduto;
        private final String controlePedido;
        private final String combinacao01;
        private final String combinacao02;
        private final String combinacao03;
        private boolean foiGravado;

        /**
         * Operation controls read from INTERNO_CONTROLESALDO and handed to the stock task for its
         * blocked-quantity part.
         */
        private String OPERACOES;

        /**
         * Each flag follows its preference: an empty value turns the matching part of the stock
         * query off.
         */
        private boolean temCONTROLESALDO;
        private boolean temREQUISICAO;
        private boolean temORDEM_SERVICO;

        /**
         * Working values for one entry, kept as fields because the callbacks assign them.
         */
        private String sequenciaCombinacao;
        private String controleCombinacao;
        private String combinacao;
        private String estoque;

        private final AsyncResposta retorno;

        /**
         * CMB01 and CMB02 use "0" as their absent marker, and CMB03 uses "N".
         */
        public montaCombinacaoInterna(Context context, String controlePRD, String pedidoCTR, String CMB01, String CMB02, String CMB03, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controleProduto = controlePRD;
            this.controlePedido = pedidoCTR;
            this.combinacao01 = CMB01;
            this.combinacao02 = CMB02;
            this.combinacao03 = CMB03;
            this.retorno = retorno;
        }

        @Override
        protected List<SelecaoPOJO> doInBackground(Void... voids) {

            List<SelecaoPOJO> LISTA_RESULTADOS_PREVIA = new ArrayList<>();
            List<SelecaoPOJO> LISTA_RESULTADOS = new ArrayList<>();

            // Logs the three combination inputs between bars under the tag CMBOES.
            Log.e("CMBOES", combinacao01 + "|" + combinacao02 + "|" + combinacao03, null);

            //*********************************************************************
            //********************** VERIFICA SE TEM AS TABELAS ESTOQUE ***********
            //********************** HABILITADAS ***********************************
            //*********************************************************************
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            // These preferences are written by criaConexaoInterna; before it has run they read as
            // "", and all three stock parts are off.
            OPERACOES = SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO","");
            temCONTROLESALDO = true;
            temREQUISICAO = true;
            temORDEM_SERVICO = true;
            if(OPERACOES.equals(""))temCONTROLESALDO = false;
            if(SharedPrefe.leituraStringSD("INTERNO_REQUISICAO","").equals("")) temREQUISICAO = false;
            if(SharedPrefe.leituraStringSD("INTERNO_ORDEM","").equals("")) temORDEM_SERVICO = false;

            sequenciaCombinacao = "";
            controleCombinacao = "";
            combinacao = "";
            estoque = "";

            //********************************************************************************************************************************
            // ************************** tem operação de 03 combinacoes *******************************************************************
            // o campo combinacao 03 carrega o controle dos atributos e não da combinação
            //****************************************** cmp_posicao = '0' POSIÇÂO ZERO SÓ DESCRITIVO
            //********************************************************************************************************************************
            if (!combinacao03.equals("N")) {

                ArrayList<String> valores = new ArrayList<>();
                // Position 3 lists the attribute rows of combinacao03 in display order
                // (cmp_seq_apr). Each key passes "0", "0" and the sequence to
                // bf.montaCombinacaoNumeroInterno.
                valores.add(" SELECT cmp_codigo, cmp_sequencia  FROM 's_database_entidade'.combinacao_produto WHERE  cmp_controle = '" + combinacao03 + "' AND  cmp_posicao = '3'  ORDER BY cmp_seq_apr ");
                foiGravado = false;
                new operacaoDatabaseInterna(activityReference.get(), false,"SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                        if (realizouOperacao && resultado != null) {
                            try {
                                if (resultado.next()) {
                                    do {
                                        sequenciaCombinacao = sequenciaCombinacao = resultado.getString("cmp_sequencia").trim();
                                        combinacao = resultado.getString("cmp_codigo").trim();
                                        controleCombinacao = bf.montaCombinacaoNumeroInterno("0","0",sequenciaCombinacao);
                                        SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao,combinacao,controleCombinacao);
                                        LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                    } while (resultado.next());
                                }
                                resultado.close();
                                foiGravado = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGravado) {
                    try {
                        // Polls every 5 ms until the callback, run on the main thread, has filled
                        // the preliminary list.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // With both a first and a second combination, only position 2 rows are listed, and
                // each key is built from combinacao01, the row's sequence and "N".
                if (!combinacao01.equals("0") && !combinacao02.equals("0")) {
                    //********************************************************************************************************************************
                    // ************************** tem operação de 02 combinacoes *******************************************************************
                    //****************************************** cmp_posicao = '0' POSIÇÂO ZERO SÓ DESCRITIVO
                    //********************************************************************************************************************************
                    ArrayList<String> valores = new ArrayList<>();
                    valores.add(" SELECT cmp_codigo, cmp_sequencia  FROM 's_database_entidade'.combinacao_produto WHERE  cmp_controle = '" + combinacao02 + "' AND  cmp_posicao = '2'  ORDER BY cmp_seq_apr ");
                    foiGravado = false;
                    new operacaoDatabaseInterna(activityReference.get(), false,"SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        do {
                                            sequenciaCombinacao = sequenciaCombinacao = resultado.getString("cmp_sequencia").trim();
                                            combinacao = resultado.getString("cmp_codigo").trim();
                                            controleCombinacao = bf.montaCombinacaoNumeroInterno(combinacao01,sequenciaCombinacao,"N");
                                            SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao,combinacao,controleCombinacao);
                                            LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                        } while (resultado.next());
                                    }
                                    resultado.close();
                                    foiGravado = true;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGravado) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With only the first combination, keys are built from the sequence, "0" and
                    // "N".
                    if (!combinacao01.equals("0")) {
                        //********************************************************************************************************************************
                        // ************************** tem operação de 01 combinacao *******************************************************************
                        //****************************************** cmp_posicao = '0' POSIÇÂO ZERO SÓ DESCRITIVO
                        //********************************************************************************************************************************
                        ArrayList<String> valores = new ArrayList<>();
                        valores.add(" SELECT cmp_codigo, cmp_sequencia  FROM 's_database_entidade'.combinacao_produto WHERE  cmp_controle = '" + combinacao01 + "' AND  cmp_posicao = '1'  ORDER BY cmp_seq_apr ");
                        foiGravado = false;
                        new operacaoDatabaseInterna(activityReference.get(), false,"SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                                if (realizouOperacao && resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            do {
                                                sequenciaCombinacao = sequenciaCombinacao = resultado.getString("cmp_sequencia").trim();
                                                combinacao = resultado.getString("cmp_codigo").trim();
                                                controleCombinacao = bf.montaCombinacaoNumeroInterno(sequenciaCombinacao,"0","N");
                                                SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao,combinacao,controleCombinacao);
                                                LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                            } while (resultado.next());
                                        }
                                        resultado.close();
                                        foiGravado = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGravado) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // With only the second combination, keys are built from "0", the sequence
                        // and "N". With no combination at all, the list stays empty and so does
                        // the result.
                        if (!combinacao02.equals("0")) {
                            //********************************************************************************************************************************
                            // ************************** tem operação de 01 combinacao *******************************************************************
                            //****************************************** cmp_posicao = '0' POSIÇÂO ZERO SÓ DESCRITIVO
                            //********************************************************************************************************************************
                            ArrayList<String> valores = new ArrayList<>();
                            valores.add(" SELECT cmp_codigo, cmp_sequencia  FROM 's_database_entidade'.combinacao_produto WHERE  cmp_controle = '" + combinacao02 + "' AND  cmp_posicao = '2'  ORDER BY cmp_seq_apr ");
                            foiGravado = false;
                            new operacaoDatabaseInterna(activityReference.get(), false,"SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                                    if (realizouOperacao && resultado != null) {
                                        try {
                                            if (resultado.next()) {
                                                do {
                                                    sequenciaCombinacao = sequenciaCombinacao = resultado.getString("cmp_sequencia").trim();
                                                    combinacao = resultado.getString("cmp_codigo").trim();
                                                    controleCombinacao = bf.montaCombinacaoNumeroInterno("0",sequenciaCombinacao,"N");
                                                    SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao,combinacao,controleCombinacao);
                                                    LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                                } while (resultado.next());
                                            }
                                            resultado.close();
                                            foiGravado = true;
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    foiGravado = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            while (!foiGravado) {
                                try {
                                    Thread.sleep(5);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

            }

            //*******************************************************
            //********************   pega o estoque  ****************
            //*******************************************************
            if (LISTA_RESULTADOS_PREVIA.size() > 0) {

                // Reset before the stock pass, so each entry carries only values read in this
                // pass.
                sequenciaCombinacao = "";
                combinacao = "";
                controleCombinacao = "";
                estoque = "";

                for (int posicao = 0; posicao < LISTA_RESULTADOS_PREVIA.size(); posicao++) {
                    sequenciaCombinacao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1();
                    combinacao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo2();
                    controleCombinacao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo3();

                    estoque = "";
                    foiGravado = false;

                    // estoqueProdutoInternoV2 uses the key built above as its combination filter,
                    // together with the three flags and the operation list. Each call is awaited
                    // before the next entry starts.
                    new estoqueProdutoInternoV2(activityReference.get(),temCONTROLESALDO,temREQUISICAO,temORDEM_SERVICO,OPERACOES,controleProduto,controlePedido, controleCombinacao, new estoqueProdutoInternoV2.AsyncResposta() {
                        @Override
                        public void valorRetorno(String estoqueProduto,String estoqueEstoque) {

                            String editaEstoque = bf.formataPreco(estoqueProduto);
                            // Example: "12.5" is shown as it is, while "0" or "-3" becomes "".
                            if (bf.valorMenorPSi(editaEstoque, "0") || (bf.valorIgualPSi(editaEstoque, "0"))){
                                editaEstoque = "";
                            }
                            estoque = editaEstoque;
                            foiGravado = true;
                        }

                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGravado) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // The third field now holds the stock instead of the key used for the lookup.
                    SelecaoPOJO SELECAO = new SelecaoPOJO(sequenciaCombinacao,combinacao,estoque);
                    LISTA_RESULTADOS.add(SELECAO);
                } // fim do for
            } //fim do if lista de resultados

            return LISTA_RESULTADOS;
        }

        @Override
        protected void onPostExecute(List<SelecaoPOJO> selecaoPOJOS) {
            retorno.valorRetorno(selecaoPOJOS);
        }
    }

/*
 * Background tasks that look up product combinations and stock quantities
 * from the internal database.
 */

    public static class estoqueProdutoInternoOLDOLD extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        /**
         * Full query text supplied by the caller; it must return the columns tipo and prd_qtd.
         */
        private final String select;
        private String valorEstoque;
        private boolean foiGravado;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        public interface AsyncResposta {
            void valorRetorno(String resultado);
        }

        public estoqueProdutoInternoOLDOLD(Context context, String selectEstoque, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.select = selectEstoque;
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Starts as "" and becomes the computed stock, or "0" when the query returns no rows.
            valorEstoque = "";

            ArrayList<String> valores = new ArrayList<>();

            valores.add(select);

            foiGravado = false;

            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao && resultado != null) {

                        try {
                            if (resultado.next()) {

                                BancoDeFuncoes bf = new BancoDeFuncoes();

                                String produtoQuantidade = "0";
                                String controleSaldo    = "0";
                                String requisicao        = "0";
                                String ordemServico      = "0";

                                do {

                                    // tipo 1 is the on-hand quantity, 2 the blocked saldo, 3 open
                                    // requisitions and 4 service-order requisitions, the same
                                    // numbering the other stock tasks give their UNION parts.
                                    String tipo = resultado.getString("tipo");

                                    // A later row of the same type overwrites the earlier value
                                    // instead of adding to it, unlike estoqueProdutoInternoV2.
                                    // Other tipo values are ignored.
                                    switch (tipo) {
                                        case "1":
                                            produtoQuantidade = resultado.getString("prd_qtd");
                                            break;
                                        case "2":
                                            controleSaldo = resultado.getString("prd_qtd");
                                            break;
                                        case "3":
                                            requisicao = resultado.getString("prd_qtd") ;
                                            break;
                                        case "4":
                                            ordemServico = resultado.getString("prd_qtd");
                                            break;
                                    }

                                } while (resultado.next());

                                resultado.close();

                                // Example: 50 on hand, 5 blocked, 10 requested and 3 in service
                                // orders give 50 - 5 - 10 - 3 = 32.
                                valorEstoque = bf.subtracaoPSi(bf.subtracaoPSi(bf.subtracaoPSi(produtoQuantidade, controleSaldo ), requisicao), ordemServico);

                                foiGravado = true;

                            } else {
                                // No rows means stock "0".
                                valorEstoque = "0";
                                foiGravado = true;
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return valorEstoque;
        }

        @Override
        protected void onPostExecute(String s) {
            retorno.valorRetorno(s);
        }
    }

    /**
     * Reads the three combination settings of one product: the two combination controls and the
     * attribute control.
     */
    public static class combinacoesProdutoInterno extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String controleProduto;
        /**
         * The product's three combination columns, each trimmed; they stay "" when the product row
         * is missing or the query fails.
         */
        private String combinacao01;
        private String combinacao02;
        private String combinacao03;
        private boolean foiGravado;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        public interface AsyncResposta {
            void valorRetorno(String combinacao1, String combinacao2, String combinacao3);
        }

        public combinacoesProdutoInterno(Context context, String controleProduto, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controleProduto = controleProduto;
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... voids) {
            combinacao01 = "";
            combinacao02 = "";
            combinacao03 = "";

            ArrayList<String> valores = new ArrayList<>();

            // The product control goes into the text unquoted.
            valores.add(" SELECT prd_cd_combinacao01, prd_cd_combinacao02,prd_combinacao03  FROM 's_database_entidade'.produto WHERE Prd_controle ="+controleProduto);

            foiGravado = false;

            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao && resultado != null) {

                        try {
                            if (resultado.next()) {
                                combinacao01 = resultado.getString("prd_cd_combinacao01").trim();
                                combinacao02 = resultado.getString("prd_cd_combinacao02").trim();
                                combinacao03 = resultado.getString("prd_combinacao03").trim();
                            }

                            resultado.close();

                            foiGravado = true;

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return "terminou";
        }

        @Override
        protected void onPostExecute(String s) {
            // Sends the three values in column order.
            retorno.valorRetorno(combinacao01, combinacao02, combinacao03);
        }
    }

    /**
     * Decodes the combined sequence for one position and returns the code and sequence of the
     * matching combination_produto row.
     */
    public static class combinacaoInterna extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String combinacao;
        private final String SQcombinacao;
        /**
         * Position 1, 2 or 3; it is also placed in the query as cmp_posicao.
         */
        private final int tipoCombinacao;
        private String codigoCombinacao;
        private String sequenciaCombinacao;
        private boolean foiGravado;
        private final BancoDeFuncoes bf = new BancoDeFuncoes();

        public interface AsyncResposta {
            void valorRetorno(String codigo, String sequencia);
        }

        public combinacaoInterna(Context context, int tipoCombinacao, String combinacao, String SQcombinacao, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.tipoCombinacao = tipoCombinacao;
            this.combinacao = combinacao;
            this.SQcombinacao = SQcombinacao;
            this.retorno = retorno;
        }

        @Override
        protected String doInBackground(Void... voids) {
            codigoCombinacao = "";
            sequenciaCombinacao = "";

            // podeContinuar turns false when SQcombinacao is empty; then no query runs and the
            // callback gets two empty strings.
            boolean podeContinuar = true;
            String controleCombinacao = "";

            switch (tipoCombinacao) {
                case 1:
                    if (!SQcombinacao.equals("")) {
                        if (SQcombinacao.length() > 3) {
                            // Position 1 keeps the last three characters, e.g. "004012" gives
                            // "012" and then "12".
                            controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);
                        } else {
                            controleCombinacao = SQcombinacao;
                        }
                        controleCombinacao = controleCombinacao.replaceAll("^0*","");
                    } else {
                        podeContinuar = false;
                    }
                    break;
                case 2:
                    if (!SQcombinacao.equals("")) {
                        if (SQcombinacao.length() > 3) {
                            // Position 2 keeps what comes before the last three, e.g. "004012"
                            // gives "004" and then "4".
                            controleCombinacao = SQcombinacao.substring(0,SQcombinacao.length() - 3);
                        } else {
                            controleCombinacao = SQcombinacao;
                        }
                        controleCombinacao = controleCombinacao.replaceAll("^0*","");
                    } else {
                        podeContinuar = false;
                    }
                    break;
                case 3:
                    if (!SQcombinacao.equals("")) {
                        // Position 3 uses the whole value without leading zeros, e.g. "0007" gives
                        // "7".
                        controleCombinacao = SQcombinacao.replaceAll("^0*","");
                    } else {
                        podeContinuar = false;
                    }
                    break;
            }

            // Logs the inputs and the derived sequence through bf.logPsi. A tipoCombinacao outside
            // 1 to 3 leaves the sequence "" but still runs the query.
            bf.logPsi("\ntipoCombinacao("+tipoCombinacao+")\nCombinacao("+combinacao+")\nSQcombincao("+SQcombinacao+")\ncontroleCombinacao(" + controleCombinacao + ")");

            if (podeContinuar) {
                ArrayList<String> valores = new ArrayList<>();

                valores.add(" SELECT cmp_codigo, cmp_sequencia  FROM 's_database_entidade'.combinacao_produto WHERE  cmp_controle = '" + combinacao +
                        "' AND  cmp_posicao = '" + tipoCombinacao + "' AND  cmp_sequencia = '" + controleCombinacao + "' ");

                foiGravado = false;

                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao && resultado != null) {

                            try {
                                // Only the first row is used.
                                if (resultado.next()) {
                                    codigoCombinacao = resultado.getString("cmp_codigo").trim();
                                    sequenciaCombinacao = resultado.getString("cmp_sequencia").trim();
                                }

                                foiGravado = true;
                                resultado.close();
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        foiGravado = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return "terminou";
        }

        @Override
        protected void onPostExecute(String s) {
            // Sends the code and sequence, both "" when nothing matched.
            retorno.valorRetorno(codigoCombinacao, sequenciaCombinacao);
        }
    }

    /**
     * Lists a product's stock per combination, with blocked, requested and service-order
     * quantities alongside. A UNION query returns typed rows: type 1 rows create entries with
     * decoded combination descriptions, and the other types fill in columns of those entries.
     */
    public static class montaListaCombinacaoDisponivel extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        /**
         * Not final, because an empty control is turned into "0" before use.
         */
        private String controlePedido;
        private final String controleProduto;
        private final String combinacao01;
        private final String combinacao02;
        private final String combinacao03;
        /**
         * Descriptions for each position, written by the combinacaoInterna callbacks and reused
         * across rows.
         */
        private String descCombinacao1, descCombinacao2, descCombinacao3;
        private boolean foiGravado;
        BancoDeFuncoes bf = new BancoDeFuncoes();

        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> resultado);
        }

        public montaListaCombinacaoDisponivel(Context context, String controlePedido, String controleProduto, String combinacao01, String combinacao02, String combinacao03, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controlePedido  = controlePedido;
            this.controleProduto = controleProduto;
            this.combinacao01    = combinacao01;
            this.combinacao02    = combinacao02;
            this.combinacao03    = combinacao03;
            this.retorno = retorno;
        }

        @Override
        protected List<PedidosPOJO> doInBackground(Void... voids) {
            // An empty order becomes "0", so the requisition part still has a control to leave
            // out.
            if (controlePedido.equals("")) {
                controlePedido = "0";
            }

            SharedPrefe.inicializaSharedPreferences(activityReference.get());

            String OPERACOES = SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO","");
            // CONTROLEEMPRESA, written by criaConexaoInterna, becomes the first field of every
            // entry.
            String controleEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA","");

            boolean temCONTROLESALDO = true;
            boolean temREQUISICAO = true;
            boolean temORDEM_SERVICO = true;

            if (OPERACOES.equals("")) {
                temCONTROLESALDO = false;
            }
            if (SharedPrefe.leituraStringSD("INTERNO_REQUISICAO","").equals("")) {
                temREQUISICAO = false;
            }
            if (SharedPrefe.leituraStringSD("INTERNO_ORDEM","").equals("")) {
                temORDEM_SERVICO = false;
            }

            List<PedidosPOJO> LISTA_RESULTADOS_PREVIA = new ArrayList<>();
            List<PedidosPOJO> LISTA_RESULTADOS = new ArrayList<>();

            // Part 1 lists on-hand quantities per combination and skips zero quantities. Parts 2
            // to 4 are appended with UNION only when their preference is set, and every part
            // returns tipo, product, combination and quantity.
            String selectEstoque = " SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_cd_combinacao as prd_cmb, prq_quantidade as prd_qtd  FROM 's_database_estoque'.produto_quantidade  " +
                    "WHERE prq_cd_produto = "+ controleProduto +" AND prq_quantidade <> 0 " ;

            if (temCONTROLESALDO) {
                // Blocked saldo, summed per combination over controls whose operation is in
                // OPERACOES.
                selectEstoque += " UNION  SELECT 2 as tipo, cts_cd_produto as prd_ctr,cts_sq_combinacao as prd_cmb, sum(cts_dec_01) as prd_qtd  FROM 's_database_empresa'.controle_saldo, " +
                        "'s_database_empresa'.controle  " +
                        "WHERE cts_cd_produto =" + controleProduto + " AND Ctr_controle = cts_controle AND ctr_cd_operacao IN(" + OPERACOES + ") " +
                        "GROUP BY cts_cd_produto, cts_sq_combinacao ";
            }

            if (temREQUISICAO) {
                // Open requisitions summed per combination, leaving out the listed types and the
                // current order.
                selectEstoque += " UNION  SELECT 3 as tipo, rqp_cd_produto as prd_ctr, rqp_sq_combinacao as prd_cmb, sum(rqp_quantidade) as prd_qtd  FROM 's_database_estoque'.requisicao_mestre, " +
                        "'s_database_estoque'.requisicao_produto  " +
                        "WHERE rqm_data_fechamento=0  " +
                        "AND rqp_controle = rqm_controle " +
                        "AND rqm_tipo NOT IN(3,4,99,98) " +
                        "AND rqp_controle NOT IN ('" + controlePedido + "') " +
                        "AND rqp_cd_produto =" + controleProduto + " " +
                        "GROUP BY rqp_cd_produto,rqp_sq_combinacao ";
            }

            if (temORDEM_SERVICO) {
                // Open type 3 requisitions tied to service orders not of type 5, summed per
                // combination.
                selectEstoque += " UNION  SELECT 4 as tipo, rqp_cd_produto as prd_ctr, rqp_sq_combinacao as prd_cmb, sum(rqp_quantidade) as prd_qtd  FROM 's_database_estoque'.requisicao_mestre, " +
                        "'s_database_estoque'.requisicao_produto, 's_database_estoque'.ordem_mestre " +
                        "WHERE rqm_data_fechamento=0  " +
                        "AND rqp_controle = rqm_controle " +
                        "AND rqm_tipo in(3) " +
                        "AND rqp_cd_produto =" + controleProduto + "  " +
                        "AND orm_controle = rqm_cd_ordem " +
                        "AND orm_tipo NOT IN(5)  " +
                        "GROUP BY rqp_cd_produto,rqp_sq_combinacao ";
            }

            ArrayList<String> valores = new ArrayList<>();

            valores.add(selectEstoque);

            foiGravado = false;

            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao && resultado != null) {
                        try {
                            if (resultado.next()) {
                                do {
                                    // Each UNION row is kept with its trimmed tipo, product,
                                    // combination and quantity.
                                    PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString("tipo").trim(), resultado.getString("prd_ctr").trim(), resultado.getString("prd_cmb").trim(), resultado.getString("prd_qtd").trim());
                                    LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                } while (resultado.next());

                            }

                            resultado.close();

                            foiGravado = true;

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                    foiGravado = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // An empty query result leaves the list empty.
            if (LISTA_RESULTADOS_PREVIA.size() > 0) {
                boolean temCombinacao01 = false;
                boolean temCombinacao02 = false;
                boolean temCombinacao03 = false;

                descCombinacao1 = "";
                descCombinacao2 = "";
                descCombinacao3 = "";

                if (!combinacao01.equals("0")) {
                    temCombinacao01 = true;
                }

                if (!combinacao02.equals("0")) {
                    temCombinacao02 = true;
                }

                // A third-position control overrides the first two, so then only position 3 is
                // described.
                if (!combinacao03.equals("N")) {
                    temCombinacao03 = true;
                    temCombinacao01 = false;
                    temCombinacao02 = false;
                }

                for (int posicao = 0; posicao < LISTA_RESULTADOS_PREVIA.size(); posicao++) {

                    String tipo = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1();
                    LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo2();
                    String combinacao = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo3();
                    String quantidade = LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo4();

                    // A type 1 row creates one entry per combination, and combinacaoInterna
                    // decodes the row's combination for each active position.
                    if (tipo.equals("1")) {
                        if (temCombinacao01) {

                            foiGravado = false;

                            // Each call is awaited before the next. The descriptions are fields
                            // and keep their last value until a later call replaces them.
                            new combinacaoInterna(activityReference.get(), 1, combinacao01, combinacao, new combinacaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(String codigo, String sequencia) {
                                    descCombinacao1 = codigo;
                                    foiGravado = true;
                                }}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (temCombinacao02) {

                            foiGravado = false;

                            new combinacaoInterna(activityReference.get(), 2, combinacao02, combinacao, new combinacaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(String codigo, String sequencia) {
                                    descCombinacao2 = codigo;
                                    foiGravado = true;
                                }}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        if (temCombinacao03) {

                            foiGravado = false;

                            new combinacaoInterna(activityReference.get(), 3, combinacao03, combinacao, new combinacaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(String codigo, String sequencia) {
                                    descCombinacao3 = codigo;
                                    foiGravado = true;
                                }}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Fields 6 and 7 start at "0". Field 8 holds the raw combination, which
                        // the type 2 to 4 rows use to find this entry.
                        PedidosPOJO SELECAO = new PedidosPOJO(controleEmpresa, descCombinacao1, descCombinacao2, descCombinacao3, bf.formataPreco(quantidade),"0", "0", combinacao);
                        LISTA_RESULTADOS.add(SELECAO);

                    } else {

                        // Types 2, 3 and 4 only update entries already created by a type 1 row
                        // with the same combination; a row with no such entry changes nothing.
                        // Example: a type 3 row for combination "5" sets field 7 of the entry
                        // created for "5".
                        if (tipo.equals("2")) {
                            for (int i = 0 ; i < LISTA_RESULTADOS.size() ; i++) {
                                if (LISTA_RESULTADOS.get(i).getmCampo8().equals(combinacao)) {
                                    LISTA_RESULTADOS.get(i).setmCampo6(bf.formataPreco(quantidade));
                                }
                            }
                        }

                        if (tipo.equals("3")) {
                            for (int i = 0 ; i < LISTA_RESULTADOS.size() ; i++) {
                                if (LISTA_RESULTADOS.get(i).getmCampo8().equals(combinacao)) {
                                    LISTA_RESULTADOS.get(i).setmCampo7(bf.formataPreco(quantidade));
                                }
                            }
                        }

                        if (tipo.equals("4")) {
                            for (int i = 0 ; i < LISTA_RESULTADOS.size() ; i++) {
                                if (LISTA_RESULTADOS.get(i).getmCampo8().equals(combinacao)) {
                                    // Type 4 goes to field 9, which the eight-argument constructor
                                    // did not set.
                                    LISTA_RESULTADOS.get(i).setmCampo9(bf.formataPreco(quantidade));
                                }
                            }
                        }
                    }
                }
            }

            return LISTA_RESULTADOS;
        }

        @Override
        protected void onPostExecute(List<PedidosPOJO> pedidosPOJOS) {
            retorno.valorRetorno(pedidosPOJOS);
        }
    }


    /**
     * Computes available stock for one product and combination across every stock database listed
     * locally. It builds one UNION query and sums each row type, then subtracts blocked, requested
     * and service-order quantities from the on-hand total.
     */
    public static class estoqueProdutoInternoV2 extends AsyncTask<Void, Void, String> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        /**
         * estoqueDisponivel is on-hand minus blocked, requested and service-order quantities.
         * estoqueQuantia is the on-hand total alone, and both start at "0".
         */
        private String estoqueDisponivel,estoqueQuantia;
        private final boolean temCONTROLESALDO,temREQUISICAO,temORDEMSERVICO;
        private final String OPERACOES,controleProduto,controlePedido,combinacao;
        private boolean foiGravado;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(String data, String dataDecimal);
        }
        /**
         * combinacao and controleProduto go unquoted into every part of the query, and
         * controlePedido is left out of the requisition part.
         */
        public estoqueProdutoInternoV2(Context context,boolean temCONTROLESALDO,boolean temREQUISICAO,boolean temORDEMSERVICO,String OPERACOES,String controleProduto,String controlePedido,String combinacao,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.temCONTROLESALDO=temCONTROLESALDO;
            this.temREQUISICAO=temREQUISICAO;
            this.temORDEMSERVICO=temORDEMSERVICO;
            this.OPERACOES=OPERACOES;
            this.controleProduto=controleProduto;
            this.controlePedido=controlePedido;
            this.combinacao=combinacao;
            this.retorno=retorno;
        }

        @Override
        protected String doInBackground(Void... voids){

            //FUNCOES
            BancoDeFuncoes bf = new BancoDeFuncoes();

            //INICIALIZANDO
            DbHelper mydb = DbHelper.getInstance(this.activityReference.get());
            estoqueDisponivel    = "0";
            estoqueQuantia    = "0";
            String selectEstoque="",databaseEstoque;
            ArrayList<String> valores = new ArrayList<>();

            //Pegando todas as empresas para pegar o estoque
            Cursor empresas = mydb.selectAvancadoPSi(
                    new String[] {"banco_dados"},
                    new String[] {"bd_estoque"},
                    "bd_nome='LISTA_EMPRESAS_ESTOQUE' ",
                    null,
                    "bd_estoque",
                    "",
                    new String[] {"bd_id_cd_empresa"});

            this.foiGravado=false;
            try {
                // The device table lists one row per stock database, grouped by bd_estoque. The
                // first row supplies the leading SELECT, and every later row is joined with UNION.
                int contador=0;
                while (empresas.moveToNext()) {
                    // Real database names are inserted directly here, not as placeholders.
                    databaseEstoque = (empresas.getString(empresas.getColumnIndex("bd_estoque")));
                    if(contador==0){//QUANTIDADE DO PRODUTO
                        selectEstoque=selectEstoque+" SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_quantidade as prd_qtd  FROM " +databaseEstoque+".produto_quantidade  WHERE prq_cd_produto = "+this.controleProduto+" AND prq_quantidade <> 0  AND prq_cd_combinacao ="+this.combinacao;
                    }
                    else{
                        selectEstoque=selectEstoque+" UNION SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_quantidade as prd_qtd  FROM " +databaseEstoque+".produto_quantidade  WHERE prq_cd_produto = "+this.controleProduto+" AND prq_quantidade <> 0  AND prq_cd_combinacao ="+this.combinacao;
                    }
                    if(this.temCONTROLESALDO){//ITENS BLOQUEADOS
                        // Blocked saldo for this product and combination over operations in
                        // OPERACOES.
                        selectEstoque=selectEstoque+" UNION  SELECT 2 as tipo, cts_cd_produto as prd_ctr, sum(cts_dec_01) as prd_qtd  FROM " +databaseEstoque+".controle_saldo, " +databaseEstoque+".controle  WHERE cts_cd_produto ="+this.controleProduto+" AND  cts_cd_combinacao = "+this.combinacao+" AND Ctr_controle = cts_controle AND ctr_cd_operacao IN("+this.OPERACOES+") GROUP BY cts_cd_produto ";
                    }

                    //VERIFICANDO SE ESTOQUE DISPONIVEL VALIDA OS BLOQUEIOS DE REQUISICAO
                    if(this.temREQUISICAO){//REQUISICAO
                        // Open requisitions, excluding the listed types and the current order.
                        selectEstoque=selectEstoque+" UNION  SELECT 3 as tipo, rqp_cd_produto as prd_ctr, sum(rqp_quantidade) as prd_qtd  FROM " +databaseEstoque+".requisicao_mestre, " +databaseEstoque+".requisicao_produto  WHERE rqm_data_fechamento=0  AND rqp_controle = rqm_controle AND rqm_tipo NOT IN(3,4,99,98) AND rqp_controle NOT IN ('"+this.controlePedido+"') AND rqp_cd_produto ="+this.controleProduto+" AND rqp_sq_combinacao ="+this.combinacao+" GROUP BY rqp_cd_produto ";
                    }
                    //VERIFICANDO SE ESTOQUE DISPONIVEL VALIDA OS BLOQUEIOS DE ORDEM DE SERVICO
                    if(this.temORDEMSERVICO) {//ORDEM DE SERVICO
                        // Open type 3 requisitions whose service order is not of type 5.
                        selectEstoque=selectEstoque+" UNION  SELECT 4 as tipo, rqp_cd_produto as prd_ctr, sum(rqp_quantidade) as prd_qtd  FROM " +databaseEstoque+".requisicao_mestre, " +databaseEstoque+".requisicao_produto, " +databaseEstoque+".ordem_mestre  WHERE rqm_data_fechamento=0  AND rqp_controle = rqm_controle AND rqm_tipo in(3) AND rqp_cd_produto ="+this.controleProduto+"  AND orm_controle = rqm_cd_ordem AND orm_tipo NOT IN(5) AND  rqp_sq_combinacao = "+this.combinacao+" GROUP BY rqp_cd_produto ";
                    }
                    contador++;
                }
            }
            finally {
                empresas.close();
                this.foiGravado=true;
            }
            // With no stock databases listed the text stays empty. operacaoDatabaseInterna does
            // not run empty text, so both results stay "0".
            valores.add(selectEstoque);

            while (!this.foiGravado){
                try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
            }
            this.foiGravado=false;

            new operacaoDatabaseInterna(this.activityReference.get(), false, "SELECT", valores,
                    new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao,ResultSet resultado) {
                            String ordemServico = "0";
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        String produtoQuantidade = "0";
                                        String controleSaldo = "0";
                                        String requisicao = "0";
                                        do {
                                            String tipo = resultado.getString("tipo");
                                            switch (tipo) {
                                                case "1":
                                                    // Rows of the same type from different databases are
                                                    // added together. Example: on-hand 30 and 20,
                                                    // blocked 5, requisitions 8 and service orders 2
                                                    // give 50 - 5 - 8 - 2 = 35 available and 50 on hand.
                                                    produtoQuantidade = bf.somaPSi(produtoQuantidade, resultado.getString("prd_qtd"));
                                                    break;
                                                case "2":
                                                    controleSaldo = bf.somaPSi(controleSaldo, resultado.getString("prd_qtd"));
                                                    break;
                                                case "3":
                                                    requisicao = bf.somaPSi(requisicao, resultado.getString("prd_qtd"));
                                                    break;
                                                case "4":
                                                    ordemServico = bf.somaPSi(ordemServico, resultado.getString("prd_qtd"));
                                                    break;
                                            }
                                        }
                                        while (resultado.next());
                                        resultado.close();
                                        estoqueDisponivel = bf.subtracaoPSi(bf.subtracaoPSi(bf.subtracaoPSi(produtoQuantidade, controleSaldo), requisicao), ordemServico);
                                        estoqueQuantia = produtoQuantidade;
                                        foiGravado = true;
                                    } else {
                                        foiGravado = true;
                                    }
                                } catch (SQLException throwables) {
                                    throwables.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!this.foiGravado){try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}}
            return this.estoqueDisponivel;
        }

        @Override
        protected void onPostExecute(String result) {
            // Passes the available stock first and the on-hand total second.
            retorno.valorRetorno(result, this.estoqueQuantia);
        }
    }
    public static class estoqueExternoLista extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private DbHelper mydb;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> resultado);
        }

        public estoqueExternoLista(Context context,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.retorno=retorno;
        }

        @Override
        protected List<PedidosPOJO> doInBackground(Void... voids) {
            List<PedidosPOJO> LISTA_RESULTADOS = new ArrayList<>();
            LISTA_RESULTADOS.clear();
            DbHelper.getInstance(this.activityReference.get());
            return null;
        }
        @Override
        protected void onPostExecute(List<PedidosPOJO> result) {
            retorno.valorRetorno(result);
        }
    }
    public static class estoqueInternoOutrasEmpresas extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private final String controleProduto,unidadeProduto;
        private String estoque,nomeEmpresa;
        private DbHelper mydb;
        private boolean foiGRAVADO;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> resultado);
        }

        public estoqueInternoOutrasEmpresas(Context context,String controlePRD,String unidadePRD,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.controleProduto=controlePRD;
            this.unidadeProduto=unidadePRD;
            this.retorno=retorno;
        }

        @Override
        protected List<PedidosPOJO> doInBackground(Void... voids) {
            List<PedidosPOJO> LISTA_RESULTADOS = new ArrayList<>();
            this.nomeEmpresa="";
            this.estoque="";

            return LISTA_RESULTADOS;
        }
        @Override
        protected void onPostExecute(List<PedidosPOJO> result) {
            retorno.valorRetorno(result);
        }
    }

    /**
     * Returns the current unit price of one product for the client's price table, formatted for
     * display, or "0" when no price exists.
     */
    public static class precoProdutoInterno extends AsyncTask<Void, Void, String> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        /**
         * tipo is the client's price table type, and valorUnitario is the result.
         */
        private String valorUnitario,tipo,controleCliente,controleProduto;
        private boolean foiGravado;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(String data);
        }
        public precoProdutoInterno(Context context,String controleCliente,String controleProduto ,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.controleCliente=controleCliente;
            this.controleProduto=controleProduto;
            this.retorno=retorno;
        }

        @Override
        protected String doInBackground(Void... voids){
            ArrayList<String> valores = new ArrayList<>();
            DbHelper.getInstance(this.activityReference.get());
            this.tipo= "0";
            // Starts as "" and stays so when the query fails; a successful read always gives "0"
            // or a formatted price.
            this.valorUnitario= "";

            //TIPO DE TABELA DE PRECO COM BASE NO CLIENTE

            SharedPrefe.inicializaSharedPreferences(this.activityReference.get());
            // The price table type saved for the current client, or "0" when none is stored.
            tipo = SharedPrefe.leituraStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0");

            // prv_tipo is unquoted, so the stored type must be numeric text. The ordering keeps
            // the latest price dated on or before today, with the higher sequence first on the
            // same date.
            valores.add(" SELECT prv_valor "+ " FROM 's_database_valores'.produto_valor WHERE prv_cd_produto = '" + this.controleProduto + "' AND prv_tipo = " + this.tipo +" AND '" + this.bf.dataAtual()+"' >= prv_data "+ " ORDER BY prv_data DESC ,  prv_sequencia DESC LIMIT 1 ");
            this.foiGravado=false;
            new operacaoDatabaseInterna(this.activityReference.get(), false, "SELECT", valores,
                    new operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if(realizouOperacao) {
                                if (resultado != null) {
                                    try {
                                        if(resultado.next()) {
                                            valorUnitario = resultado.getString("prv_valor");
                                            if (valorUnitario.equals("")) {
                                                valorUnitario = "0";
                                            }
                                        }else{
                                            valorUnitario="0";
                                        }
                                        resultado.close();
                                        // A zero price returns the plain text "0", and any other
                                        // value goes through bf.formataUnitario with the context.
                                        // Example: "0.00" becomes "0".
                                        if (bf.valorIgualPSi(valorUnitario, "0")) {
                                            valorUnitario = "0";
                                            foiGravado = true;
                                        } else {
                                            valorUnitario = bf.formataUnitario(activityReference.get(), valorUnitario);
                                            foiGravado = true;
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado){try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}}

            // Also passed to onPostExecute, which forwards it unchanged.
            return this.valorUnitario;
        }
        @Override
        protected void onPostExecute(String result) {
            retorno.valorRetorno(result);
        }
    }

    /*
     * CONEXAO
     */
    // AsyncTask que faz a conexão com o banco interno
    private static class criaConexaoInterna extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(boolean resultadoOK,String valor);
        }
        /**
         * controleUsuario and controleEmpresa come from the user row. colaboradorAdicional and
         * tipoPedidoMinimo collect comma lists inside callbacks, and observacao carries the
         * failure message.
         */
        private String colaboradorAdicional,controleUsuario,tipoPedidoMinimo,observacao,controleEmpresa;
        /**
         * retornoFuncao is the task result, foiGravado the wait flag, and usuarioAtualizado the
         * outcome of the user update.
         */
        private boolean retornoFuncao,foiGravado,usuarioAtualizado;
        private DbHelper mydb;

        public criaConexaoInterna(Context context,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.retorno=retorno;
        }
        @Override
        protected void onPreExecute() {
            // Reset on the main thread before doInBackground, so a failure path that sets no
            // message reports "".
            retornoFuncao=false;
            observacao="";
        }

        /**
         * Runs on the calling thread and returns only after the callback has finished. The
         * callback must read the ResultSet completely before it returns, because closing the
         * statement in the finally block also closes its ResultSet under JDBC rules.
         */
        private void consultaParametrizada(String query, String[] parametros, SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta resposta) {
            // stmt starts null, so the finally block closes only a statement that was actually
            // prepared.
            PreparedStatement stmt = null;
            try {
                // The query text must use "?" for every value taken from parametros. Each value is
                // bound as a string in array order, so the first element fills the first "?".
                stmt = CONEXAO_INTERNA.prepareStatement(query);
                for (int i = 0; i < parametros.length; i++) {
                    stmt.setString(i + 1, parametros[i]);
                }
                // The ResultSet goes straight to the callback; nothing is read here.
                resposta.valorRetorno(stmt.executeQuery());
            } catch (SQLException e) {
                // A failure in prepare or execute is only printed, and the callback is not called.
                e.printStackTrace();
            } finally {
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            //Verifica acesso a internet abrindo um socket para o endereco de teste (testeInternetIp / testeInternetPorta)
            boolean temInternet;
            // A TCP connect with a 1500 ms timeout stands in for an internet check. Any
            // IOException, including a timeout, counts as no internet, and none of the database
            // work runs.
            try {
                // The socket is closed right after connecting; only whether the connect succeeds
                // matters.
                Socket sock = new Socket();
                sock.connect(new InetSocketAddress(activityReference.get().getString(R.string.testeInternetIp), Integer.parseInt(activityReference.get().getString(R.string.testeInternetPorta))), 1500);
                sock.close();
                temInternet = true;
            } catch (IOException e) {
                temInternet = false;
            }
            if (temInternet) {
                try {
                    mydb = DbHelper.getInstance(activityReference.get());
                    foiGravado = false;
                    // Both flags are reset before the user update starts. The busy wait below then
                    // blocks this background thread, polling every 10 ms, until the callback sets
                    // foiGravado.
                    usuarioAtualizado = false;
                    //Atualiza o usuario no banco de dados; so continua se a atualizacao for aceita
                    new SincronizacaoFuncoes.atualizaUsuarioDatabase(activityReference.get(), new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean podeContinuarOperacao, String observacaoAtualizacao) {
                            // foiGravado is set on every path so the wait ends. usuarioAtualizado
                            // becomes true only when the update is accepted with a blank
                            // observation. Any non-blank text is kept as the message returned with
                            // a false result.
                            if (podeContinuarOperacao) {
                                if (observacaoAtualizacao.trim().equals("")) {
                                    usuarioAtualizado = true;
                                } else {
                                    observacao = observacaoAtualizacao;
                                }
                                foiGravado = true;
                            } else {
                                observacao = observacaoAtualizacao;
                                foiGravado = true;
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    //aguarda o processo acima terminar a execucao
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // When the user was not updated, nothing below runs, and the task returns
                    // false with the observation from the update.
                    if (usuarioAtualizado) {
                        //pega os dados de conexao
                        BancoDeFuncoes funcoes;
                        String con, usu, sen, usuariocolab;

                        funcoes = new BancoDeFuncoes();
                        // The URL, user, password and the user's collaborator key are all read
                        // from the local DbHelper.
                        con = mydb.getConexaoInterna();
                        usu = mydb.getUsuarioInterno();
                        sen = mydb.getSenhaInterno();
                        usuariocolab = mydb.getUsuarioColaboradorInterno();

                        // This starts as the local id of the internal database. It is replaced
                        // later by the bd_entidade of the user's company, so queries built after
                        // that point use the new name.
                        s_database_entidade = mydb.getIdDatabaseInterna();

                        // All three of URL, user and password must be non-empty. Otherwise the
                        // task returns false and observacao keeps whatever it held.
                        if (!con.equals("") && !usu.equals("") && !sen.equals("")) {
                            // Loads the MySQL driver class so DriverManager can find a driver for
                            // the URL.
                            Class.forName("com.mysql.jdbc.Driver");
                            // Replaces the shared connection that every other task reads.
                            CONEXAO_INTERNA = DriverManager.getConnection(con, usu, sen);

                            if (CONEXAO_INTERNA != null) {
                                String query;
                                //informacoes do Usuario Online
                                query = " SELECT usr_controle, usr_cd_empresa " +
                                        " FROM " + s_database_entidade + ".usuario " +
                                        " WHERE usr_controle = ? ";
                                // consultaParametrizada runs on this thread, so its callback has
                                // finished before the next statement, and this flag is not waited
                                // on.
                                foiGravado = false;

                                // The collaborator key fills the single ?.
                                consultaParametrizada(query, new String[]{usuariocolab}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {

                                        try {
                                            // Only the first user row is read.
                                            if (rs_tabela.next()) {
                                                controleUsuario = rs_tabela.getString("usr_controle");
                                                controleEmpresa = rs_tabela.getString("usr_cd_empresa");
                                            }
                                            rs_tabela.close();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                //Pega Empresas para o Pedido + Empresa Estoque + Empresa Valores
                                mydb.deletePSi("banco_dados", new String[]{"bd_nome IN ('LISTA_EMPRESAS','LISTA_EMPRESAS_ATUALIZADAS','LISTA_EMPRESAS_ESTOQUE' )"});
                                query = " SELECT usd_sequencia, usd_chr_01, usd_chr_02 " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = '500100' AND " +
                                        " usd_codigo ='' AND " +
                                        " usd_sequencia>0 " +
                                        " ORDER BY usd_sequencia ";
                                // The three company lists were deleted just above, so the rows
                                // written from here on rebuild each list rather than add to the
                                // old one.
                                foiGravado = false;

                                // Runs on the pool and is awaited below, unlike the later queries
                                // that nothing waits for.
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {

                                        try {
                                            if (rs_tabela.next()) {
                                                do {
                                                    //Pega Empresa para o Pedido + Empresa Estoque + Empresa Valores
                                                    String sequenciaEmpresa = "";
                                                    String nomeDatabase = "";
                                                    String EmpresaEstoque = "";
                                                    String EmpresaValores = "";
                                                    // JDBC column labels are case-insensitive, so
                                                    // "Usd_sequencia" reads the selected usd_sequencia.
                                                    // String.valueOf turns a null column into the text
                                                    // "null".
                                                    sequenciaEmpresa = String.valueOf(rs_tabela.getString("Usd_sequencia"));
                                                    // The company's database name is trimmed, while the
                                                    // sequence is kept as read.
                                                    nomeDatabase = String.valueOf(rs_tabela.getString("Usd_chr_01")).trim();
                                                    // usd_chr_02 is read as two fixed three-character
                                                    // fields. A value shorter than six characters is first
                                                    // padded with spaces. Example: "12 7  "
                                                    // gives stock "12" and values "7".
                                                    EmpresaEstoque = String.format("%-6s", String.valueOf(rs_tabela.getString("Usd_chr_02"))).substring(0, 3).trim();
                                                    EmpresaValores = String.format("%-6s", String.valueOf(rs_tabela.getString("Usd_chr_02"))).substring(3, 6).trim();
                                                    Log.e("TESTE", "LISTA_EMPRESAS-| Sequencia|-" + sequenciaEmpresa + "-| empresaEntidade |-" + s_database_entidade + "-| nomeDatabase |-" + nomeDatabase + "-| EmpresaEstoque -" + EmpresaEstoque + "-| EmpresaValores -" + EmpresaValores + "-|", null);

                                                    // bd_id_cd_empresa stores the remote sequence. Rows
                                                    // refer to each other through this value, and the
                                                    // stock and values fields hold such sequences at
                                                    // this stage.
                                                    mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS", sequenciaEmpresa, s_database_entidade, nomeDatabase, EmpresaEstoque, EmpresaValores});

                                                } while (rs_tabela.next());
                                                // retornoFuncao is the task result. It is true only
                                                // when this list query returns at least one row, and
                                                // false when it returns none.
                                                retornoFuncao = true;
                                            } else {
                                                // No company rows gives this message and a false
                                                // result.
                                                observacao = " Banco de dados não existente. ";
                                                retornoFuncao = false;
                                            }
                                            rs_tabela.close();
                                            foiGravado = true;
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                while (!foiGravado) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This step runs only if the previous step stored at least one
                                // company. It resolves each company's stock and values sequences
                                // into database names and writes the result as
                                // LISTA_EMPRESAS_ATUALIZADAS.
                                if (mydb.countWhereTabela("banco_dados"," WHERE bd_nome='LISTA_EMPRESAS' ") > 0) {
                                    //Pega Empresa para o Pedido + Empresa Estoque + Empresa Valores
                                    String listaSequencia = "", listaEntidade = "", listaEmpresa = "", listaEstoque = "";
                                    String listaValores = "";
                                    String listaEstoqueEmp = "", listaValoresEmp = "";
                                    foiGravado = false;
                                    // Companies are read in bd_id_cd_empresa order, so the
                                    // ATUALIZADAS rows are written in that same order.
                                    Cursor listaEmpresas = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS'", null, new String[]{"bd_id_cd_empresa"});
                                    try {
                                        while (listaEmpresas.moveToNext()) {
                                            listaSequencia = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_id_cd_empresa"));
                                            listaEntidade = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_entidade"));
                                            listaEmpresa = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_empresa"));
                                            listaEstoque = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_estoque"));
                                            listaValores = listaEmpresas.getString(listaEmpresas.getColumnIndex("bd_valores"));

                                            // Looks up the LISTA_EMPRESAS row whose sequence
                                            // equals this company's bd_estoque and takes its
                                            // bd_empresa. Example: a company with stock "1"
                                            // receives the database name of company 1.
                                            Cursor empresaEstoque = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_empresa"}, "bd_nome='LISTA_EMPRESAS' AND " + "bd_id_cd_empresa= " + listaEstoque, null, null);
                                            listaEstoqueEmp = "";
                                            try {
                                                // When no company matches, the name stays "", and
                                                // the ATUALIZADAS row is stored with an empty stock
                                                // database.
                                                if (empresaEstoque.getCount() > 0) {
                                                    empresaEstoque.moveToFirst();
                                                    listaEstoqueEmp = empresaEstoque.getString(empresaEstoque.getColumnIndex("bd_empresa"));
                                                }
                                            } finally {
                                                empresaEstoque.close();
                                            }

                                            // The same lookup for the values sequence.
                                            Cursor empresaValores = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_empresa"}, "bd_nome='LISTA_EMPRESAS' AND " + "bd_id_cd_empresa= " + listaValores, null, null);
                                            listaValoresEmp = "";
                                            try {
                                                if (empresaValores.getCount() > 0) {
                                                    empresaValores.moveToFirst();
                                                    listaValoresEmp = empresaValores.getString(empresaValores.getColumnIndex("bd_empresa"));
                                                }
                                            } finally {
                                                empresaValores.close();
                                            }

                                            // The values copied from LISTA_EMPRESAS keep their
                                            // sequence, entity and database name. Only the stock
                                            // and values fields change from sequences to database
                                            // names.
                                            mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS_ATUALIZADAS", listaSequencia, listaEntidade, listaEmpresa, listaEstoqueEmp, listaValoresEmp});
                                        }
                                    } finally {
                                        listaEmpresas.close();
                                    }
                                    // Set to true right before the loop, so the wait that follows
                                    // returns at once; the work above already ran on this thread.
                                    foiGravado = true;
                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Marca as empresas liberadas para o usuario On-Line
                                    query = " SELECT usd_sequencia " +
                                            " FROM " + s_database_entidade + ".usu_diverso " +
                                            " WHERE usd_tipo = '500101' AND " +
                                            " usd_codigo = ? AND " +
                                            " usd_sequencia>0 " +
                                            " ORDER BY usd_sequencia ";
                                    foiGravado = false;
                                    // Must run after LISTA_EMPRESAS_ATUALIZADAS is filled, because
                                    // it only updates those rows. Each sequence listed for this
                                    // user's code marks the matching company with bd_aut_email =
                                    // SIM.
                                    consultaParametrizada(query, new String[]{usuariocolab}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(ResultSet rs_tabela) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    do {
                                                        // The sequence is trimmed before the comparison. A
                                                        // sequence with no ATUALIZADAS row updates nothing.
                                                        mydb.updatePSi("banco_dados", new String[]{"bd_aut_email"}, new String[]{"SIM"}, new String[]{"bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND bd_id_cd_empresa='" + rs_tabela.getString("usd_sequencia").trim() + "' "});
                                                    } while (rs_tabela.next());
                                                }
                                                rs_tabela.close();
                                                foiGravado = true;
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    // Same pattern: the parameterized call has already finished on
                                    // this thread, so the flag is simply set and the wait ends at
                                    // once.
                                    foiGravado = true;

                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    //Valor pedido minimo interno
                                    SharedPrefe.inicializaSharedPreferences(activityReference.get());
                                    // The preference is cleared first, so it stays empty whenever
                                    // the minimum-order query below is skipped.
                                    // inicializaSharedPreferences is called just before the first
                                    // preference write in this task.
                                    SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_INTERNO", "");
                                    // The minimum-order query runs only when valorMaiorPSi accepts
                                    // the stored id against "0".
                                    if (funcoes.valorMaiorPSi(mydb.getIdPedidoMinimo(), "0")) {
                                        // Starts as "" so the join below can tell the first value
                                        // from the rest.
                                        tipoPedidoMinimo = "";
                                        // The CAST to DECIMAL(40,0) drops the fractional digits,
                                        // so each value arrives as a whole number such as "3".
                                        query = " SELECT CAST(usd_dec_02 AS DECIMAL(40,0)) AS usd_dec_02 " +
                                                " FROM " + s_database_entidade + ".usu_diverso " +
                                                " WHERE usd_tipo = '100810' AND" +
                                                " usd_dec_02 > 0 " +
                                                " AND usd_dec_03 >= 1000000000 ";

                                        foiGravado = false;
                                        new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(ResultSet rs_tabela) {
                                                try {
                                                    if (rs_tabela.next()) {
                                                        do {
                                                            funcoes.logPsi(rs_tabela.getString("usd_dec_02").trim());
                                                            // The results are joined with commas and no trailing
                                                            // comma. Example: rows 3 and 7 give "3,7".
                                                            if (tipoPedidoMinimo.equalsIgnoreCase("")) {
                                                                tipoPedidoMinimo = rs_tabela.getString("usd_dec_02").trim();
                                                            } else {
                                                                tipoPedidoMinimo = tipoPedidoMinimo + "," + rs_tabela.getString("usd_dec_02").trim();
                                                            }
                                                        } while (rs_tabela.next());
                                                    }
                                                    rs_tabela.close();
                                                    foiGravado = true;
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                                foiGravado = true;
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                        while (!foiGravado) {
                                            try {
                                                Thread.sleep(10);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // Written only after the wait, so the stored text holds
                                        // every row that was read.
                                        SharedPrefe.atualizaStringSD("TIPO_PEDIDO_MINIMO_INTERNO", tipoPedidoMinimo);
                                    }

                                    // Cleared before the company choice; they are reused below for
                                    // the LISTA_EMPRESAS_ESTOQUE rows.
                                    listaEstoque = "";
                                    listaValores = "";

                                    // Chooses the ATUALIZADAS row of the user's company. When no
                                    // row matches, the four static names keep their previous
                                    // values.
                                    Cursor empresaConexao = mydb.selectCMPPSi(new String[]{"banco_dados"}, new String[]{"bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND " + "bd_id_cd_empresa= " + controleEmpresa, null, null);
                                    try {
                                        if (empresaConexao.getCount() > 0) {
                                            empresaConexao.moveToFirst();
                                            // From here on, s_database_entidade points at the
                                            // user's company entity, and every query built below
                                            // uses it.
                                            s_database_entidade = empresaConexao.getString(empresaConexao.getColumnIndex("bd_entidade"));
                                            s_database_empresa = empresaConexao.getString(empresaConexao.getColumnIndex("bd_empresa"));
                                            s_database_estoque = empresaConexao.getString(empresaConexao.getColumnIndex("bd_estoque"));
                                            s_database_valores = empresaConexao.getString(empresaConexao.getColumnIndex("bd_valores"));

                                            Log.e("BASES", "| s_database_entidade=|" + s_database_entidade + "| s_database_empresa=|" + s_database_empresa + "| s_database_estoque=|" + s_database_estoque + "| s_database_valores=|" + s_database_valores + "|", null);
                                        }
                                    } finally {
                                        empresaConexao.close();
                                    }

                                    // Grava LISTA_EMPRESAS_ESTOQUE com as empresas liberadas, agrupadas por estoque
                                    foiGravado = false;
                                    // Only the companies marked SIM are read, grouped by
                                    // bd_estoque, so LISTA_EMPRESAS_ESTOQUE gets one row for each
                                    // distinct stock database.
                                    Cursor listaEmpresasEstoque = mydb.selectAvancadoPSi(new String[]{"banco_dados"}, new String[]{"bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, "bd_nome='LISTA_EMPRESAS_ATUALIZADAS' AND bd_aut_email= 'SIM' ", null, "bd_estoque", null, new String[]{"bd_id_cd_empresa"});
                                    try {
                                        while (listaEmpresasEstoque.moveToNext()) {
                                            listaSequencia = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_id_cd_empresa"));
                                            listaEntidade = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_entidade"));
                                            listaEmpresa = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_empresa"));
                                            listaEstoque = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_estoque"));
                                            listaValores = listaEmpresasEstoque.getString(listaEmpresasEstoque.getColumnIndex("bd_valores"));
                                            Log.e("BASES", "BASES DE ESTOQUE \n | s_database_entidade=|" + listaEntidade + "| s_database_empresa=|" + listaEmpresa + "| s_database_estoque=|" + listaEstoque + "| s_database_valores=|" + listaValores + "|", null);

                                            mydb.insertPSi("banco_dados", new String[]{"bd_nome", "bd_id_cd_empresa", "bd_entidade", "bd_empresa", "bd_estoque", "bd_valores"}, new String[]{"LISTA_EMPRESAS_ESTOQUE", listaSequencia, listaEntidade, listaEmpresa, listaEstoque, listaValores});
                                        }
                                    } finally {
                                        listaEmpresasEstoque.close();
                                    }
                                    // Same immediate flag pattern; the cursor loop already ran on
                                    // this thread.
                                    foiGravado = true;
                                    while (!foiGravado) {
                                        try {
                                            Thread.sleep(10);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                                // Written even when the user query found no row. In that case
                                // controleEmpresa is null.
                                SharedPrefe.atualizaStringSD("CONTROLEEMPRESA", controleEmpresa);

                                //Colaborador vazio passa a ser 0; monta a lista de colaboradores adicionais
                                String colaboradorInterno = mydb.getColaboradorInterno();
                                // An empty internal collaborator is stored as "0", so the lists
                                // below are never empty.
                                if (colaboradorInterno.equals("")) colaboradorInterno = "0";
                                // For this one database-name and collaborator combination, both
                                // preferences hold only the internal collaborator, and no
                                // additional-collaborator query runs.
                                if (mydb.getNomeDatabase().equalsIgnoreCase("PSi_Palato") && mydb.getColaborador().equals("36")) {
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", colaboradorInterno);
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", colaboradorInterno);
                                } else {
                                    // Starts as "0,<collaborator>," and gains one sequence
                                    // followed by a comma for each row. The preference is first
                                    // set to "0,<collaborator>", which remains when the query
                                    // returns no rows.
                                    colaboradorAdicional = "0," + colaboradorInterno + ",";
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_UNICO", colaboradorInterno);
                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", "0," + colaboradorInterno);
                                    // Uses s_database_entidade after the switch to the user's
                                    // company entity.
                                    query = " SELECT usd_sequencia " +
                                            " FROM " + s_database_entidade + ".usu_diverso " +
                                            " WHERE usd_tipo = 100400  AND " +
                                            "usd_codigo = CAST(? AS SIGNED)";
                                    // CAST(? AS SIGNED) makes MySQL compare the string parameter
                                    // as an integer, so "0015" matches 15.
                                    consultaParametrizada(query, new String[]{colaboradorInterno}, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(ResultSet rs_tabela) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    do {
                                                        colaboradorAdicional = colaboradorAdicional + rs_tabela.getString("usd_sequencia").trim() + ",";
                                                    } while (rs_tabela.next());
                                                    rs_tabela.close();
                                                    // Drops the trailing comma. Example: collaborator 15
                                                    // with rows 4 and 9 gives "0,15,4,9," and then
                                                    // "0,15,4,9".
                                                    if (colaboradorAdicional.trim().substring(colaboradorAdicional.length() - 1).equals(","))
                                                        colaboradorAdicional = colaboradorAdicional.trim().substring(0, colaboradorAdicional.length() - 1);
                                                    // Stored only when the query returned rows;
                                                    // otherwise the earlier "0,<collaborator>" remains.
                                                    SharedPrefe.atualizaStringSD("INTERNO_COLABORADOR_ADICIONAL", colaboradorAdicional);
                                                }
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }

                                query = "SELECT cds_controle " +
                                        " FROM " + s_database_entidade + ".cadastro " +
                                        " WHERE cds_tabela_valor>10000 " +
                                        " LIMIT 1 ";
                                // Cleared before the query, so the value stays "" unless some
                                // cadastro row has cds_tabela_valor above 10000, which sets it to
                                // "TEM".
                                mydb.salvaValor("TEM_TABELA_PRECO", "");
                                // This query and the ones below run on THREAD_POOL_EXECUTOR with
                                // no wait. doInBackground can return before they finish, so their
                                // preferences may change after the result is delivered.
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                // Any single row is enough to set the marker.
                                                mydb.salvaValor("TEM_TABELA_PRECO", "TEM");
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Particularidades PSi
                                SharedPrefe.atualizaStringSD("INTERNO_CLIENTE_NOVO_CONTROLE", "");
                                // Both values are reset before the query. They are set only when a
                                // cadastro name contains "Cliente Novo (Android)", and then the
                                // first match's control is stored.
                                SharedPrefe.atualizaBooleanSD("INTERNO_CLIENTE_NOVO_HABILITADO", false);
                                //informacoes Cliente Novo Android
                                query = " SELECT Cds_controle" +
                                        " FROM " + s_database_entidade + ".cadastro " +
                                        " WHERE Cds_nome LIKE '%Cliente Novo (Android)%' ";
                                // Only the first matching cadastro row is used. Any later matches
                                // are ignored.
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                SharedPrefe.atualizaBooleanSD("INTERNO_CLIENTE_NOVO_HABILITADO", true);
                                                SharedPrefe.atualizaStringSD("INTERNO_CLIENTE_NOVO_CONTROLE", rs_tabela.getString("Cds_controle"));
                                            }
                                            rs_tabela.close();
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Verifica se o BD possui imagens
                                SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", false);
                                //informacoes imagem produto tipo PRD
                                query = " SELECT img_controle" +
                                        " FROM " + s_database_entidade + "_imagem.imagem " +
                                        " WHERE img_tipo = 'PRD' ";
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        // The callback accepts a null result. The flag then keeps
                                        // the false written just above.
                                        if (rs_tabela != null) {
                                            try {
                                                if (rs_tabela.next()) {
                                                    SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", true);
                                                } else {
                                                    SharedPrefe.atualizaBooleanSD("INTERNO_BANCOTEMIMAGEM", false);
                                                }
                                                rs_tabela.close();
                                            } catch (SQLException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //produto frete
                                SharedPrefe.atualizaStringSD("FRETE_CONTROLE_INTERNO", "");
                                // When no product has prd_alternativo FRETE, the control is stored
                                // as "".
                                query = " SELECT prd_controle " +
                                        " FROM " + s_database_entidade + ".produto " +
                                        " WHERE prd_alternativo = 'FRETE' ";
                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            // Only the first freight product is used.
                                            String controleFrete = "";
                                            if (rs_tabela.next()) {
                                                controleFrete = rs_tabela.getString("prd_controle");
                                            }
                                            rs_tabela.close();
                                            SharedPrefe.atualizaStringSD("FRETE_CONTROLE_INTERNO", controleFrete);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);


                                //Operacoes que controlam saldo de produto
                                SharedPrefe.atualizaStringSD("INTERNO_CONTROLESALDO", "");
                                // The control list is reset first and written only when at least
                                // one operation matches, so with no match it stays "".
                                query = " SELECT Opr_controle " +
                                        " FROM " + s_database_entidade + ".operacao " +
                                        " WHERE Opr_cd_sld_produto<5000 AND " +
                                        " Opr_sld_produto=1 and Opr_tipo_registro = 'S' ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                String controlesSaldo = "";
                                                do {
                                                    controlesSaldo = controlesSaldo + rs_tabela.getString("Opr_controle") + ",";
                                                } while (rs_tabela.next());
                                                rs_tabela.close();
                                                // Removes the trailing comma. Example: "12,15,"
                                                // becomes "12,15".
                                                if (!controlesSaldo.equals("")) {
                                                    controlesSaldo = controlesSaldo.substring(0, controlesSaldo.length() - 1);
                                                }
                                                Log.e("<<<", " opr_controle= " + controlesSaldo, null);
                                                SharedPrefe.atualizaStringSD("INTERNO_CONTROLESALDO", controlesSaldo);
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Habilita opcoes requisicao e/ou ordem servico
                                SharedPrefe.atualizaStringSD("INTERNO_REQUISICAO", "");
                                // Each row is checked on its own, so the requisition and
                                // service-order flags can be set by different rows. Each one stays
                                // "" when no row matches.
                                SharedPrefe.atualizaStringSD("INTERNO_ORDEM", "");
                                query = " SELECT usd_chr_01, usd_chr_02 " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = '100810' AND " +
                                        " usd_codigo ='' AND " +
                                        " usd_sequencia=0 AND " +
                                        " usd_dec_02 > 0 " +
                                        " ORDER BY usd_sequencia ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                do {
                                                    Log.e("<<<", "usd_chr_01 =" + rs_tabela.getString("usd_chr_01") + " usd_ch_02=" + rs_tabela.getString("usd_chr_02"), null);
                                                    // Exact comparisons, with no trimming or change of
                                                    // case.
                                                    if (rs_tabela.getString("usd_chr_01").equals("REQUISICAO")) {
                                                        SharedPrefe.atualizaStringSD("INTERNO_REQUISICAO", "REQUISICAO_OK");
                                                    }
                                                    if (rs_tabela.getString("usd_chr_02").equals("ORDEM DE SERVICO")) {
                                                        SharedPrefe.atualizaStringSD("INTERNO_ORDEM", "ORDEMSERVICO_OK");
                                                    }

                                                } while (rs_tabela.next());
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);

                                //Autorizacao TEMM USD_TIPO = 910099
                                SharedPrefe.atualizaBooleanSD("TEMM_AUTORIZACAO", false);
                                // The codes are numeric literals, so MySQL reads 000002 as 2. The
                                // flag becomes true if any of the three codes is present and stays
                                // false if none is.
                                query = "SELECT usd_tipo,usd_codigo " +
                                        " FROM " + s_database_entidade + ".usu_diverso " +
                                        " WHERE usd_tipo = 910099  AND usd_codigo IN( 000002,000003,000004) " +
                                        " ";

                                new SincronizacaoFuncoes.selectDatabaseConnectionPSi(CONEXAO_INTERNA, new SincronizacaoFuncoes.selectDatabaseConnectionPSi.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(ResultSet rs_tabela) {
                                        try {
                                            if (rs_tabela.next()) {
                                                SharedPrefe.atualizaBooleanSD("TEMM_AUTORIZACAO", true);
                                                rs_tabela.close();
                                            }
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);


                            } else {
                                // DriverManager returned null, so this message is set and the
                                // result stays false.
                                observacao = " Não foi possível conectar no banco. ";
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception from the driver load, the connection or the local database
                    // ends here with the same message.
                    observacao = " Não foi possível conectar no banco. ";
                    e.printStackTrace();
                }
            } else {
                // Reached when the TCP check fails; no local or remote data is touched.
                observacao = "Sem conexão a internet. ";
            }
            // True only when the company-list query returned rows. On every failure path it stays
            // false, and observacao carries the message.
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the main thread. operacaoDatabaseInterna waits on a flag that its callback
            // sets from here.
            retorno.valorRetorno(aBoolean, observacao);
        }
    }


    /**
     * Runs one SELECT, or a batch of statements, on the shared connection, and reconnects first
     * when that connection is null or closed. Placeholders are replaced before anything runs, and
     * a failed pass is retried up to ten more times, 10 ms apart. The callback receives the
     * success flag and, for a SELECT, the open ResultSet.
     */
    public static class operacaoDatabaseInterna extends AsyncTask<Void, Integer, Boolean> {
        private final WeakReference<Context> activityReference;
        /**
         * For SELECT only element 0 is used; for MULTIPLO every element is added to one batch.
         */
        private final ArrayList<String> operacoesSQL;
        private final String tipoOperacao;
        private final AsyncResposta retorno;
        private final boolean tentaReconect;
        /**
         * operacaoPronta ends the retry loop, either after a successful run or when the dialog
         * button is pressed. retornoFuncao is the result passed to the callback.
         */
        private boolean operacaoPronta;
        private boolean retornoFuncao;
        /**
         * Counts passes. The loop stops after the pass where tentativas equals 10, so at most 11
         * passes run.
         */
        private int tentativas;
        private boolean foiGravado;
        private String observacao;
        /**
         * resultado stays open after doInBackground. statementSelect is kept so onPostExecute can
         * close it after the callback, which also closes the ResultSet.
         */
        private ResultSet resultado;
        private Statement statementSelect;

        public operacaoDatabaseInterna(Context context, boolean tentaReconectar, String tipoSQL, ArrayList<String> operacaoSQL, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(context);
            this.tentaReconect = true;
            this.tipoOperacao = tipoSQL;
            this.operacoesSQL = operacaoSQL;
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread. It also clears the shared dialog view, so a dialog from
            // another task stops receiving status updates.
            observacao = "";
            operacaoPronta = false;
            retornoFuncao = false;
            conexaoAlertDialog = null;
            resultado = null;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            String tipoDef;
            tentativas = 0;

            while (!operacaoPronta) {
                //verifica conexão interna
                //nao travar aqui, porque deve liberar para continuar executando a rotina
                if (tentaReconect) { // Verifica se a conexão está ativa e velida...
                    try {
                        // publishProgress(0) opens the connection dialog on the main thread before
                        // the connection task starts.
                        if (CONEXAO_INTERNA == null || CONEXAO_INTERNA.isClosed()) {
                            publishProgress(0);
                            foiGravado = false;//control to tooks asynchronized tasks
                            //instanciando asyncTask criaConexaoInterna
                            new criaConexaoInterna(activityReference.get(), new criaConexaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean criouConexoes, String erroConexoes) {
                                    if (criouConexoes) {
                                        publishProgress(1);
                                        foiGravado = true;
                                    } else {
                                        observacao = erroConexoes;
                                        publishProgress(2);
                                        foiGravado = true;
                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado) {
                                //segura o fluxo aqui, enquanto
                                //o passo anterior não for concluido.
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    //nada a processar
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }//end if


                //se as conexões estão ativas, então prosseguir com a operação SQL
                if (CONEXAO_INTERNA != null && getS_database_entidade() != null && getS_database_empresa() != null && getS_database_estoque() != null && getS_database_valores() != null) {
                    switch (tipoOperacao) {
                        case "SELECT":
                            String selectSQL = operacoesSQL.get(0);

                            // String.replace swaps every occurrence, quotes included. Example:
                            // "'s_database_entidade'_imagem.imagem" with entity "ent" becomes
                            // "ent_imagem.imagem".
                            selectSQL = selectSQL.replace("'s_database_entidade'", getS_database_entidade());
                            selectSQL = selectSQL.replace("'s_database_empresa'", getS_database_empresa());
                            selectSQL = selectSQL.replace("'s_database_estoque'", getS_database_estoque());
                            selectSQL = selectSQL.replace("'s_database_valores'", getS_database_valores());

                            // Blank text is skipped, so the pass fails and the loop keeps retrying
                            // until the attempts run out.
                            if (!selectSQL.trim().equals("")) {
                                try {
                                    // A new Statement is created for each pass that reaches it.
                                    // The ResultSet stays tied to it until onPostExecute closes
                                    // it.
                                    statementSelect = CONEXAO_INTERNA.createStatement();
                                    //realiza a localizacao dos dados com SELECT
                                    resultado = statementSelect.executeQuery(selectSQL);

                                    retornoFuncao = true;
                                    operacaoPronta = true;

                                } catch (Exception e) {
                                    Log.e("SLT", selectSQL, null);//Log de consulta
                                    e.printStackTrace();
                                    resultado = null;
                                }
                            }
                            break;
                        // MULTIPLO sends all texts in one batch, and the operation counts as
                        // complete only after the whole batch succeeds.
                        case "MULTIPLO":
                            //realiza varios SQL's de uma vez, todos INSERT, UPDATE, SELECT sem retorno
                            String comandoSQL = "";
                            try {
                                Statement st = CONEXAO_INTERNA.createStatement();

                                for (int i = 0; i < operacoesSQL.size(); i++) {
                                    comandoSQL = operacoesSQL.get(i);

                                    comandoSQL = comandoSQL.replace("'s_database_entidade'", getS_database_entidade());
                                    comandoSQL = comandoSQL.replace("'s_database_empresa'", getS_database_empresa());
                                    comandoSQL = comandoSQL.replace("'s_database_estoque'", getS_database_estoque());
                                    comandoSQL = comandoSQL.replace("'s_database_valores'", getS_database_valores());
                                    //adiciona a consulta SQL no batch
                                    st.addBatch(comandoSQL);
                                }

                                //Executa o array de consultas inseridas (as consultas devem funcionar sozinhas...Isoladas)
                                int[] numUpdates = st.executeBatch();

                                //faz a checagem dos registos afetados pelo insert...
                                for (int i = 0; i < numUpdates.length; i++) {
                                    // SUCCESS_NO_INFO means the driver ran the statement without
                                    // reporting a row count.
                                    if (numUpdates[i] == Statement.SUCCESS_NO_INFO) {
                                        System.out.println(" Executado " + i + ": numero desconhecido de linhas atualizadas.");
                                    } else {
                                        System.out.println(" Executado " + i + " condicao com sucesso : " + numUpdates[i] + " linhas atualizadas ");
                                    }
                                }

                                retornoFuncao = true;
                                operacaoPronta = true;
                            } catch (Exception e) {
                                Log.e("SLT", comandoSQL, null);//Log de consulta
                                e.printStackTrace();
                            }
                            break;
                        default:
                            // An unknown type logs a message on each pass and never completes, so
                            // the task ends with false after all attempts.
                            tipoDef = " O " + tipoOperacao + " é um tipo atual de operação que ainda não foi criado ou é inválido atualmente. ";
                            Log.e("TIPODEF", tipoDef, null);  //Log para mostrar que o tipo de declaração para SQL é invalido.
                            break;
                    }
                }


                if (tentativas == 10) {
                    break;
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    tentativas++;
                }
            }
            return retornoFuncao;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread. The status views are looked up only while the shared dialog
            // view exists and is shown.
            String mensa;

            TextView status = null;
            TextView botaoConexao = null;

            if (conexaoAlertDialog != null && conexaoAlertDialog.isShown()) {
                status = conexaoAlertDialog.findViewById(R.id.statusConexaoInterna);
                botaoConexao = conexaoAlertDialog.findViewById(R.id.builderBotaoConexao);
            }


            switch (values[0]) {

                case 0: //exibir builder
                    //se não houver um builder gerado anteriormente gera um novo
                    if (conexaoAlertDialog == null) {
                        // Builds the dialog only when no view exists yet, so concurrent
                        // reconnections share one dialog.
                        montAlertDialogConexao();
                    }
                    break;
                case 1: // atualizar conxão bem sucedida para true

                    if (status != null) {
                        mensa = "Conexão bem sucedida!";
                        // Success shows the OK button and a fixed message. Failure shows the
                        // button and the observacao text from criaConexaoInterna.
                        botaoConexao.setVisibility(View.VISIBLE);
                        status.setText(mensa);
                    }

                    break;
                case 2: //status e habilita o botao OK

                    if (status != null) {
                        botaoConexao.setVisibility(View.VISIBLE);
                        status.setText(observacao);
                    }

                    break;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Cleared before the callback, so the next reconnection builds a fresh dialog.
            conexaoAlertDialog = null;
            // The callback must read the ResultSet before it returns, because the statement is
            // closed right after it.
            retorno.valorRetorno(aBoolean, resultado);
            if (statementSelect != null) {
                try {
                    statementSelect.close();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        private void montAlertDialogConexao() {
            // Uses the context from the weak reference, which must still be alive and able to show
            // a dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activityReference.get());

            conexaoAlertDialog = LayoutInflater.from(activityReference.get()).inflate(R.layout.alertbuilder_conexoes, null);

            final TextView botaoConexao = conexaoAlertDialog.findViewById(R.id.builderBotaoConexao);
            // The button stays hidden until progress 1 or 2 makes it visible.
            botaoConexao.setVisibility(View.INVISIBLE);

            TextView status = conexaoAlertDialog.findViewById(R.id.statusConexaoInterna);
            String mensa = "Aguarde, \n iniciando conexão.";
            status.setText(mensa);

            // Not cancelable, so the user can leave the dialog only through its button.
            builder.setView(conexaoAlertDialog).setCancelable(false);

            // Only one connection dialog exists at a time: the previous one is dismissed first.
            if (alertConexao != null)
                alertConexao.dismiss();

            alertConexao = builder.create();
            // ColorDrawable(0) is fully transparent, so only the inflated layout shows.
            Objects.requireNonNull(alertConexao.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
            alertConexao.show();

            botaoConexao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ends the retry loop of the task that built this dialog at its next check,
                    // whatever the outcome of the connection.
                    operacaoPronta = true;
                    alertConexao.dismiss();
                }
            });
        }

        /**
         * retornoValor is false and retornoDados null when every pass failed.
         */
        public interface AsyncResposta {
            void valorRetorno(boolean retornoValor, ResultSet retornoDados);
        }
    }
}
