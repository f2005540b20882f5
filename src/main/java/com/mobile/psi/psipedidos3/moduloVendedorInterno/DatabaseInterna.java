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

public class DatabaseInterna {

    private static Connection CONEXAO_INTERNA;

    private DbHelper mydb;

    public static AlertDialog alertConexao;
    private static View conexaoAlertDialog;

    public static Connection getConexaoInterna() {
        return CONEXAO_INTERNA;
    }

    private static String s_database_empresa;
    private static String s_database_entidade;
    private static String s_database_valores;
    private static String s_database_estoque;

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

        private String codigo;
        private String sequencia;
        private String referencia;
        private final String combinacao;
        private final String SQcombinacao;
        private final String numeroCombinacao;
        private boolean foiGravado;

        private final AsyncResposta retorno;
        private final WeakReference<Context> activityReference;

        public retornaCombinacaoInternaDetalhesInterna(Context context, String numeroC, String comb, String SQcomb, final AsyncResposta asyncResposta) {

            activityReference = new WeakReference<>(context);
            numeroCombinacao = numeroC;
            combinacao = comb;
            SQcombinacao = SQcomb;

            retorno = asyncResposta;
        }

        @Override
        protected String doInBackground(Void... voids) {

            codigo = "";
            sequencia = "";
            referencia = "";

            if(!SQcombinacao.equals("")) {

                String controleCombinacao = "";

                if (numeroCombinacao.equals("1")) { // caso seja a primeira combinação

                    // caso seja a combinaçõa grande ele pega somente os ultimos 3 digitos
                    if(SQcombinacao.length() > 3){

                        controleCombinacao = SQcombinacao.substring(SQcombinacao.length() - 3);

                    }else{

                        controleCombinacao = SQcombinacao;
                    }

                    controleCombinacao = controleCombinacao.replaceAll("^0*", ""); // retira o(s) valor(es) '0' antes do valor passado na calculação
                }

                if (numeroCombinacao.equals("2")) { // caso seja a segunda combinação

                    // caso seja a combinaçõa grande ele pega os digitos antes dos ultimos 3
                    if(SQcombinacao.length() > 3){

                        controleCombinacao = SQcombinacao.substring(0, SQcombinacao.length() - 3);

                    }else{

                        controleCombinacao = SQcombinacao;
                    }

                    controleCombinacao = controleCombinacao.replaceAll("^0*", ""); // retira o(s) valor(es) '0' antes do valor passado na calculação
                }

                ArrayList<String> valores = new ArrayList<>();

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

                foiGravado = false;

                new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                        if(realizouOperacao){ // realizou

                            if(resultado != null) { // possui dados

                                try {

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
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (foiGravado != true) {
                    try {
                        Thread.sleep(10);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return "terminou";
        }

        @SuppressLint("StaticFieldLeak")
        @Override
        protected void onPostExecute(String mensagem) {

            retorno.valorRetorno(codigo, sequencia, referencia);
        }

        public interface AsyncResposta {
            void valorRetorno(String codigo, String sequencia, String referencia);
        }
    }

    private static class precoProdutoInternoOLD extends AsyncTask<Void, Void, String> {

        private BancoDeFuncoes bf = new BancoDeFuncoes();
        private boolean foiGravado;

        private Connection CONEXAO;

        private String controleProduto;
        private String precoProduto;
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

            precoProduto = "";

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

            new selectDatabaseConnectionPSi(CONEXAO, new selectDatabaseConnectionPSi.AsyncResposta() {
                @Override
                public void valorRetorno(ResultSet resultado) {

                    if (resultado != null) { // possui DADOS:

                        String valorUnitario;

                        try {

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

    private static class estoqueProdutoInternoOLD extends AsyncTask<Void, Void, String> {

        private BancoDeFuncoes bf = new BancoDeFuncoes();
        private boolean foiGravado;

        private Connection CONEXAO;

        private String controleProduto;
        private String estoqueDoProduto;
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

                            String qtd_entrada1 = qtd_entrada;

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

                                                    if (resultadoOperacao.equals("")) {
                                                        if (!qtd_saida.equals("")) {
                                                            resultadoOperacao = bf.multiplicacaoPSi(qtd_saida, "-1");
                                                        }
                                                    } else {
                                                        if (!qtd_saida.equals("")) {
                                                            resultadoOperacao = bf.subtracaoPSi(resultadoOperacao, qtd_saida);
                                                        }
                                                    }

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

            String selectPrecoProduto = "SELECT img_controle"
                                        + " FROM 's_database_entidade'_imagem.imagem "
                                        + " WHERE img_controle = " + controleProduto
                                        + " AND img_tipo = 'PRD'"
                                        + " LIMIT 1";

            ArrayList<String> valores = new ArrayList<>();

            valores.add(selectPrecoProduto);

            foiGravado = false;

            new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {

                    if(realizouOperacao){ // realizou

                        if(resultado != null) { // possui dados

                            try {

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
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (foiGravado != true) {
                try {
                    Thread.sleep(10);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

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
}
