package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.os.AsyncTask;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/*
 * Background tasks that look up product combinations and stock quantities
 * from the internal database.
 */
public class DatabaseInterna {

    public static class estoqueProdutoInternoOLDOLD extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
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

                                    String tipo = resultado.getString("tipo");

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

                                valorEstoque = bf.subtracaoPSi(bf.subtracaoPSi(bf.subtracaoPSi(produtoQuantidade, controleSaldo ), requisicao), ordemServico);

                                foiGravado = true;

                            } else {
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

    public static class combinacoesProdutoInterno extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String controleProduto;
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
            retorno.valorRetorno(combinacao01, combinacao02, combinacao03);
        }
    }

    public static class combinacaoInterna extends AsyncTask<Void, Void, String> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private final String combinacao;
        private final String SQcombinacao;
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

            boolean podeContinuar = true;
            String controleCombinacao = "";

            switch (tipoCombinacao) {
                case 1:
                    if (!SQcombinacao.equals("")) {
                        if (SQcombinacao.length() > 3) {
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
                        controleCombinacao = SQcombinacao.replaceAll("^0*","");
                    } else {
                        podeContinuar = false;
                    }
                    break;
            }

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
            retorno.valorRetorno(codigoCombinacao, sequenciaCombinacao);
        }
    }

    public static class montaListaCombinacaoDisponivel extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private String controlePedido;
        private final String controleProduto;
        private final String combinacao01;
        private final String combinacao02;
        private final String combinacao03;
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
            if (controlePedido.equals("")) {
                controlePedido = "0";
            }

            SharedPrefe.inicializaSharedPreferences(activityReference.get());

            String OPERACOES = SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO","");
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

            String selectEstoque = " SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_cd_combinacao as prd_cmb, prq_quantidade as prd_qtd  FROM 's_database_estoque'.produto_quantidade  " +
                    "WHERE prq_cd_produto = "+ controleProduto +" AND prq_quantidade <> 0 " ;

            if (temCONTROLESALDO) {
                selectEstoque += " UNION  SELECT 2 as tipo, cts_cd_produto as prd_ctr,cts_sq_combinacao as prd_cmb, sum(cts_dec_01) as prd_qtd  FROM 's_database_empresa'.controle_saldo, " +
                        "'s_database_empresa'.controle  " +
                        "WHERE cts_cd_produto =" + controleProduto + " AND Ctr_controle = cts_controle AND ctr_cd_operacao IN(" + OPERACOES + ") " +
                        "GROUP BY cts_cd_produto, cts_sq_combinacao ";
            }

            if (temREQUISICAO) {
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
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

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

                    if (tipo.equals("1")) {
                        if (temCombinacao01) {

                            foiGravado = false;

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

                        PedidosPOJO SELECAO = new PedidosPOJO(controleEmpresa, descCombinacao1, descCombinacao2, descCombinacao3, bf.formataPreco(quantidade),"0", "0", combinacao);
                        LISTA_RESULTADOS.add(SELECAO);

                    } else {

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
                                    LISTA_RESULTADOS.get(i).setmCampo8(bf.formataPreco(quantidade));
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

}
