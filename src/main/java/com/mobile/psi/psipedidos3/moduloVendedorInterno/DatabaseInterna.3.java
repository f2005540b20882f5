package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.os.AsyncTask;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseInterna {

    private DbHelper mydb;

    // INICIO - CARREGA FLEX DISPONIVEL DO COLABORADOR ***************************************************************************************************************************************************
    public static class retornaFlexDisponivelInterno extends AsyncTask<Void, Void, Boolean> {

        public interface AsyncResposta {
            void valorRetorno(String valorFlex);
        }

        private AsyncResposta retorno = null;
        private String dataAtual, FLEX, somaFlex01, somaFlex02, somaflex01Empresa2;
        private boolean foiGravado;
        private String controlePedido, controleColaborador;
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
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            controleColaborador = SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "0");

            if(pedidoEnviado) controlePedido = "0";

            valores.clear();
            if (controlePedido.equals("NOVO")) controlePedido = "0";

            dataAtual = bf.dataAtual().substring(0, 7);
            FLEX = "0";
            somaFlex01 = "0";
            somaflex01Empresa2 = "0";
            somaFlex02 = "0";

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
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

            mydb = DbHelper.getInstance(activityReference.get());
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
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
                somaFlex01 = bf.somaPSi(somaFlex01, somaflex01Empresa2);
            }

            //Soma os flex que tem registrado um pedido
            somaFlex01 = bf.somaPSi(somaFlex01, mydb.retornaFlexRequisicao("1000000"));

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
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
            FLEX = bf.formataPreco(bf.somaPSi(somaFlex01, somaFlex02));

            return true;
        }

        @Override
        protected void onPostExecute(Boolean mensagem) { retorno.valorRetorno(FLEX); }
    }
    // FIM - CARREGA FLEX DISPONIVEL DO COLABORADOR *******************************************************************************************************************************************************

    // INICIO - MONTA LISTA DE PROMOCAO DO DATABASE ******************************************************************************************************************************************
    public static class montaListaPromocaoInterno extends AsyncTask<Void, Void, Boolean> {

        public interface AsyncResposta {
            void valorRetorno(String tabelaPreco);
        }

        private AsyncResposta retorno = null;
        private String listaPromocoesAtivas, codigoProduto, precoProduto, controlePromocao, descricaoPromocao, quantidadeCompra,
                precoPromocao, listaPrc, tipoPromocao, retornaLista;
        private ArrayList<String> valores;
        private boolean foiGravado;
        private WeakReference<Context> activityReference;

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

            retornaLista = "";
            listaPrc = "";
            controlePromocao = "";
            quantidadeCompra = "";
            precoPromocao = "";
            descricaoPromocao = "";
            tipoPromocao = "";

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
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Aguarda o retorno da consulta
            while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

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
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

                if (LISTA_RESULTADOS_PREVIA.size() > 0) promocaoCadastro = true;

            }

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
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }
            }

            if (LISTA_RESULTADOS_PREVIA.size() > 0) {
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

                                        if (tipoPromocao.equalsIgnoreCase("P"))
                                            precoPromocao = bf.calculaDescontoPorcentagem(precoProduto, precoPromocao);

                                    }
                                    foiGravado = true;
                                    tabelaResultado.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    while (!foiGravado) try { Thread.sleep(10); } catch (InterruptedException e) { e.printStackTrace(); }

                    SELECAO = new SelecaoPOJO(
                            controlePromocao, descricaoPromocao, quantidadeCompra, bf.formataPreco(precoPromocao));
                    LISTA_RESULTADOS.add(SELECAO);
                }

                for (int posicao = 0; posicao < (LISTA_RESULTADOS.size()); posicao++) {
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
            retorno.valorRetorno(retornaLista);
        }
    }
    // FIM - MONTA LISTA DE PROMOCAO DO DATABASE **********************************************************************************************************************************************

    // INICIO - CONSULTA VALOR ATRASO DE UM CLIENTE *******************************************************************************************************************************************************
    public static class valorAtrasoInternoPedidos extends AsyncTask<Void, Void, String>  {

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
            valorAtraso = "0";
            BancoDeFuncoes bf = new BancoDeFuncoes();
            ArrayList<String> valores = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            String nomeBanco = mydb.getNomeDatabase();
            int diasAtraso = -1;

            if(nomeBanco.equals("PSi_Palato") == true)
            {
                diasAtraso = -6;
            }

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
}
