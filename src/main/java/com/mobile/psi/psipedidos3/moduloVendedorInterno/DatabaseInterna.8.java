package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseInterna {

    private DbHelper mydb;

    public static class estoqueProdutoInternoV2 extends AsyncTask<Void, Void, String> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
        private String estoqueDisponivel,estoqueQuantia;
        private final boolean temCONTROLESALDO,temREQUISICAO,temORDEMSERVICO;
        private final String OPERACOES,controleProduto,controlePedido,combinacao;
        private boolean foiGravado;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(String data, String dataDecimal);
        }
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
                int contador=0;
                while (empresas.moveToNext()) {
                    databaseEstoque = (empresas.getString(empresas.getColumnIndex("bd_estoque")));
                    if(contador==0){//QUANTIDADE DO PRODUTO
                        selectEstoque=selectEstoque+" SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_quantidade as prd_qtd  FROM " +databaseEstoque+".produto_quantidade  WHERE prq_cd_produto = "+this.controleProduto+" AND prq_quantidade <> 0  AND prq_cd_combinacao ="+this.combinacao;
                    }
                    else{
                        selectEstoque=selectEstoque+" UNION SELECT 1 as tipo, prq_cd_produto as prd_ctr , prq_quantidade as prd_qtd  FROM " +databaseEstoque+".produto_quantidade  WHERE prq_cd_produto = "+this.controleProduto+" AND prq_quantidade <> 0  AND prq_cd_combinacao ="+this.combinacao;
                    }
                    if(this.temCONTROLESALDO){//ITENS BLOQUEADOS
                        selectEstoque=selectEstoque+" UNION  SELECT 2 as tipo, cts_cd_produto as prd_ctr, sum(cts_dec_01) as prd_qtd  FROM " +databaseEstoque+".controle_saldo, " +databaseEstoque+".controle  WHERE cts_cd_produto ="+this.controleProduto+" AND  cts_cd_combinacao = "+this.combinacao+" AND Ctr_controle = cts_controle AND ctr_cd_operacao IN("+this.OPERACOES+") GROUP BY cts_cd_produto ";
                    }

                    //VERIFICANDO SE ESTOQUE DISPONIVEL VALIDA OS BLOQUEIOS DE REQUISICAO
                    if(this.temREQUISICAO){//REQUISICAO
                        selectEstoque=selectEstoque+" UNION  SELECT 3 as tipo, rqp_cd_produto as prd_ctr, sum(rqp_quantidade) as prd_qtd  FROM " +databaseEstoque+".requisicao_mestre, " +databaseEstoque+".requisicao_produto  WHERE rqm_data_fechamento=0  AND rqp_controle = rqm_controle AND rqm_tipo NOT IN(3,4,99,98) AND rqp_controle NOT IN ('"+this.controlePedido+"') AND rqp_cd_produto ="+this.controleProduto+" AND rqp_sq_combinacao ="+this.combinacao+" GROUP BY rqp_cd_produto ";
                    }
                    //VERIFICANDO SE ESTOQUE DISPONIVEL VALIDA OS BLOQUEIOS DE ORDEM DE SERVICO
                    if(this.temORDEMSERVICO) {//ORDEM DE SERVICO
                        selectEstoque=selectEstoque+" UNION  SELECT 4 as tipo, rqp_cd_produto as prd_ctr, sum(rqp_quantidade) as prd_qtd  FROM " +databaseEstoque+".requisicao_mestre, " +databaseEstoque+".requisicao_produto, " +databaseEstoque+".ordem_mestre  WHERE rqm_data_fechamento=0  AND rqp_controle = rqm_controle AND rqm_tipo in(3) AND rqp_cd_produto ="+this.controleProduto+"  AND orm_controle = rqm_cd_ordem AND orm_tipo NOT IN(5) AND  rqp_sq_combinacao = "+this.combinacao+" GROUP BY rqp_cd_produto ";
                    }
                    contador++;
                }
            }
            finally {
                empresas.close();
                this.foiGravado=true;
            }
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
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!this.foiGravado){try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}}
            return this.estoqueDisponivel;
        }

        @Override
        protected void onPostExecute(String result) {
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

    public static class precoProdutoInterno extends AsyncTask<Void, Void, String> {

        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private final WeakReference<Context> activityReference;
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
            this.valorUnitario= "";

            //TIPO DE TABELA DE PRECO COM BASE NO CLIENTE

            SharedPrefe.inicializaSharedPreferences(this.activityReference.get());
            tipo = SharedPrefe.leituraStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0");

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
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            while (!foiGravado){try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}}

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
    private static class criaConexaoInterna extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        public interface AsyncResposta {
            void valorRetorno(boolean resultadoOK,String valor);
        }
        private String colaboradorAdicional,controleUsuario,tipoPedidoMinimo,observacao,controleEmpresa;
        private boolean retornoFuncao,foiGravado,usuarioAtualizado;
        private DbHelper mydb;

        public criaConexaoInterna(Context context,AsyncResposta retorno) {
            activityReference= new WeakReference<>(context);
            this.retorno=retorno;
        }
        @Override
        protected void onPreExecute() {
            retornoFuncao=false;
            observacao="";
        }
        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean retornoFuncao=false;


            return retornoFuncao;
        }
    }
}
