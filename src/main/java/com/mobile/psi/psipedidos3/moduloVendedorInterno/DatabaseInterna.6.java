package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//*****************************************************************************************
// ***************   montaCombinacaoInterna - monta a combinação de produto   **************
//*****************************************************************************************
public class DatabaseInterna {

    public static class montaCombinacaoInterna extends AsyncTask<Void, Void, List<SelecaoPOJO>> {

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

        private String OPERACOES;

        private boolean temCONTROLESALDO;
        private boolean temREQUISICAO;
        private boolean temORDEM_SERVICO;

        private String sequenciaCombinacao;
        private String controleCombinacao;
        private String combinacao;
        private String estoque;

        private final AsyncResposta retorno;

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

            Log.e("CMBOES", combinacao01 + "|" + combinacao02 + "|" + combinacao03, null);

            //*********************************************************************
            //********************** VERIFICA SE TEM AS TABELAS ESTOQUE ***********
            //********************** HABILITADAS ***********************************
            //*********************************************************************
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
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

                    new estoqueProdutoInternoV2(activityReference.get(),temCONTROLESALDO,temREQUISICAO,temORDEM_SERVICO,OPERACOES,controleProduto,controlePedido, controleCombinacao, new estoqueProdutoInternoV2.AsyncResposta() {
                        @Override
                        public void valorRetorno(String estoqueProduto,String estoqueEstoque) {

                            String editaEstoque = bf.formataPreco(estoqueProduto);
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
}
