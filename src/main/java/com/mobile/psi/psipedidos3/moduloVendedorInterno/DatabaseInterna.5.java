package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.os.AsyncTask;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class DatabaseInterna {

    /**
     * Background task that works out the lowest total price allowed for a product line. It reads
     * the client's activity, the discount rule for the product's discount type and any
     * payment-condition limits. It then hands the formatted price and the percentage used to the
     * callback.
     */
    public static class descontoMaximoInternoV3 extends AsyncTask<Void, Void, String>{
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
        private final String controleCliente, controleProduto, controleCondicao, quantidadeProduto;
        private AsyncResposta retorno;
        private String precoProdutO, controleAtividade,porcentagemDescontoMinimaInterna;
        private String estruturadoProduto,primeiroCtrAtividade,dec01,prdTipoDesc,cndDscMaximo,cndAcrFinanceiro;
        private boolean foiGravado,temTipoDesconto,temConfCondicoes,condicaoDisponivel;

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
            porcentagemDescontoMinimaInterna ="";
            precoProdutO="0";
            foiGravado=false;
            // executeOnExecutor(THREAD_POOL_EXECUTOR) lets the nested task run in parallel instead
            // of queuing on the serial executor that plain execute() uses.
            new precoProdutoInterno(activityReference.get(), controleCliente, controleProduto, new precoProdutoInterno.AsyncResposta() {
                @Override
                public void valorRetorno(String precoProduto) {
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
                                    controleAtividade = resultado.getString("Cds_cd_atividade").trim();

                                }//Termina leitura de Resultados
                                resultado.close();
                                foiGravado = true;
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }

                        }
                    }
                }).execute();
                //this is known as busy waiting.
                while (!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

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
                                    primeiroCtrAtividade = resultado.getString("usd_sequencia").trim();

                                }//Termina leitura de Resultados
                                if (!primeiroCtrAtividade.equals("")) {
                                    temTipoDesconto = true;
                                }
                                foiGravado = true;
                                resultado.close();
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }
                        }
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
                                    temConfCondicoes = true;
                                }//Termina leitura de Resultados
                                foiGravado = true;
                                resultado.close();
                            } catch (SQLException sqlexception) {
                                sqlexception.printStackTrace();
                            }

                        }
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
                                        primeiroCtrAtividade = resultado.getString("usd_sequencia").trim();

                                    }//Termina leitura de Resultados
                                    foiGravado = true;
                                    resultado.close();
                                } catch (SQLException sqlexception) {
                                    sqlexception.printStackTrace();
                                }
                            }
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
                                        prdTipoDesc = resultado.getString("prd_tipo_desconto");
                                        estruturadoProduto = resultado.getString("prd_estruturado");

                                    }//Termina leitura de Resultados
                                    foiGravado = true;
                                    resultado.close();
                                } catch (SQLException sqlexception) {
                                    sqlexception.printStackTrace();
                                }
                            }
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
                            if (estruturadoProduto.charAt(i) == '.') {
                                valores.clear();
                                select = " SELECT sdp_tipo_desconto " +
                                        " FROM 's_database_entidade'.subdivisao_produto WHERE " +
                                        " sdp_estruturado = " + textoSql(estruturadoProduto.substring(0, i)) + " LIMIT 1 ";

                                valores.add(select);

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
                                // A missing row leaves the previous value, "0" on the first pass,
                                // which is non-empty and also ends the loop.
                                if (!prdTipoDesc.equals("")) {
                                    break;
                                }
                            }
                        }
                    }

                    // Type "9999" skips the rule lookup, so dec01 stays "" and becomes "0" below.
                    if (!prdTipoDesc.equals("9999")) {
                        // First pass uses the activity sequence found above, second pass the
                        // general sequence "0". The loop stops at the first non-empty Usd_dec_01.
                        for (int i = 0; i < 2; i++) {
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
                                                dec01 = resultado.getString("usd_dec_01");

                                            }//Termina leitura de Resultados
                                            foiGravado = true;
                                            resultado.close();
                                        } catch (SQLException sqlexception) {
                                            sqlexception.printStackTrace();
                                        }
                                    }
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

                boolean condicaoErro = false;
                // The condition limits apply only when some condition has limits configured and a
                // condition was given.
                if (temConfCondicoes && !controleCondicao.equals("")) {
                    cndDscMaximo = "";
                    cndAcrFinanceiro = "";
                    condicaoDisponivel = false;

                    valores.clear();
                    // Takes the first condition row with either limit positive, not the row for
                    // controleCondicao.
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
                porcentagemDescontoMinimaInterna = bf.arredondaDois(porcentagemDescontoMinimaInterna);
            }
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

}
