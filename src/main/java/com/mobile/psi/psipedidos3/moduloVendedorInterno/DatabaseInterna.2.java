package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseInterna {

    private DbHelper mydb;

    public static class carregaPedidosClientesPSi extends AsyncTask<Void, Void, List<PedidosPOJO>> {

        /**
         * Variables (Objects)
         */
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private String dataInicial;
        private String dataFinal;
        private String numeroRetorno;
        // Valores
        private List<PedidosPOJO> LISTA_PEDIDOS;
        private List<PedidosPOJO> LISTA_PEDIDOS_PREVIA;
        private String pedidoValor;
        private String valorFlex;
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
            ArrayList<String> valores = new ArrayList<>();
            LISTA_PEDIDOS_PREVIA = new ArrayList<>();
            LISTA_PEDIDOS = new ArrayList<>();
            if(codigoColaborador.equals("")) {
                String numeroRetornoLimit = "";
                if(bf.valorMaiorPSi(numeroRetorno, "0")){
                    numeroRetornoLimit = " LIMIT " + numeroRetorno;
                }
                String ano = bf.subtracaoPSi(bf.dataAtual().substring(0, 4),"1");
                String ano1 = ano + "0101";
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
                                if(funcionou && resultado != null){
                                    try{
                                        if(resultado.next()){
                                            String dataFechamento = "0";
                                            do{
                                                if(isCancelled()){ break; }
                                                String data = resultado.getString("rqm_data_registro").trim();
                                                String ajeitaData = data.substring(8,10) + "-" + data.substring(5,7) + "-" + data.substring(0,4);
                                                if(resultado.getString("rqm_data_fechamento") != null){
                                                    dataFechamento = resultado.getString("rqm_data_fechamento").trim();
                                                }
                                                if(resultado.getString("rqm_cd_romaneio") != null && resultado.getInt("rqm_cd_romaneio") != 0 && dataFechamento.equalsIgnoreCase("0")){
                                                    dataFechamento = "2023-05-16";
                                                }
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
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while(!foiGRAVADO){
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
                if(LISTA_PEDIDOS_PREVIA.size() > 0){
                    pedidoValor = "";
                    pedidoTipo = "";
                    pedidoColaborador = "";
                    valorFlex = "";
                    for(int posicao = 0; posicao < LISTA_PEDIDOS_PREVIA.size(); posicao++) {
                        if(isCancelled()){ break; }
                        String pedidoControle = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo1();
                        String pedidoData = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo2();
                        pedidoValor = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo3();
                        pedidoTipo = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo4();
                        pedidoColaborador = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo5();
                        String pedidoDataFechamento = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo6();
                        String condicao = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo7();
                        String tipoOriginal = LISTA_PEDIDOS_PREVIA.get(posicao).getmCampo8();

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
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGRAVADO){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e){
                                e.printStackTrace();
                            }
                        }
                        if(isCancelled()){ break; }

                        pedidoTipo = bf.retornaDescricaoTipo(pedidoTipo);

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
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGRAVADO){
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        PedidosPOJO ListaPedidoss = new PedidosPOJO(pedidoControle, pedidoData, bf.formataPreco(pedidoValor), pedidoTipo, pedidoColaborador, pedidoDataFechamento, condicao, tipoOriginal, bf.formataPreco(valorFlex));

                        if(isCancelled()){ break; }
                        LISTA_PEDIDOS.add(ListaPedidoss);

                    }
                }
            }
            return LISTA_PEDIDOS;
        }

        @Override
        protected void onPostExecute(List<PedidosPOJO> listaPedidosPOJOS) {
            retorno.valorRetorno(listaPedidosPOJOS);
        }
    }

    public static class aplicaDescontoRequisicaoInterno extends AsyncTask<Void,Void,Boolean> {
        /**
         * Variables (Objects)
         */
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private WeakReference<Context> activityReference;
        private String freteControle;
        private String pctDesconto;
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
        private Cursor resultado;

        @Override
        protected Boolean doInBackground(Void... voids) {

            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            resultado = mydb.selectCMPPSi(
                    new String[]{"requisicao_produto"},
                    new String[]{"rqp_cd_produto", "rqp_valor", "rqp_sequencia", "rqp_quantidade"},
                    "rqp_controle=?", new String[]{"1000000"},
                    new String[]{"rqp_sequencia"});

            try{
                while(resultado.moveToNext()) {
                    String controlePRD = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                    String sequenciaPRD = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));

                    if (!controlePRD.equals(freteControle)) {
                        String valorTotal = resultado.getString(resultado.getColumnIndex("rqp_valor"));
                        String umPorcento = bf.divisaoPSi(valorTotal, "100");
                        descontoTotal = bf.formataPreco(bf.multiplicacaoPSi(pctDesconto, umPorcento));

                        foiGravado = false;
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
                        if (listaPromocaoProdutosArray.size() > 0) {
                            if (listaPromocaoProdutosArray.contains(controlePRD)) {
                                foiGravado = false;
                                new montaListaPromocaoInterno(activityReference.get(), listaPromocaoAtiva, controlePRD, precoAtual,
                                        new montaListaPromocaoInterno.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String listaPromocao) {
                                                String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")));
                                                String promocaoQuantidade = valoresPromocao[1];
                                                String promocaoPreco = valoresPromocao[2];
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
                resultado.close();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean funcionou) {
            retorno.valorRetorno(funcionou);
        }
    }

}
