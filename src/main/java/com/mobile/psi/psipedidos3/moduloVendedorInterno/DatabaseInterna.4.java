package com.mobile.psi.psipedidos3.moduloVendedorInterno;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;
import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DatabaseInterna {

    private DbHelper mydb;

    // ### classe verificar produtos com promoção (ASYNC).
    // TIPOS: ENTRADA = Context (este), Controle do cliente, tabela de preco do cliente).
    // TIPOS: SAIDA = String (promoções ativas), String (produtos das promoções)
    public static class produtosComPromocaoInterno extends AsyncTask<Void, Void, Boolean> {

        private boolean foiGravado, retornoFuncao;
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
            retornoFuncao = false;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            final BancoDeFuncoes bf = new BancoDeFuncoes();

            // *************************************************************************//
            ArrayList<String> valores = new ArrayList<>();
            listaPromoAtivas="";
            retornoProdutos="";


            // verifica se tem promocao ativa (em andamento na data atual).
            listaPrm = "";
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
                        listaATIVA.add(listaPromo.get(i).trim());
                    }
                }

                // se conter algo, entao tem promoção para usar no cliente.
                if (listaATIVA.size()>0){
                    listaPromoAtivas = bf.adicionaPalavra(",",listaATIVA);

                    // pegar pela lista Promo nos produtos para pegar os produtos dentro da promoção (poderá ser mais de 1)
                    listaPrp = "";
                    valores.clear();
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
                        }
                    });
                    select3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }

                    if (!listaPrp.equals("")){
                        retornoProdutos = listaPrp;
                    }
                }
            }
            // *************************************************************************//
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            this.retorno.valorRetorno(listaPromoAtivas,retornoProdutos);
        }
    }

    // ### classe montar a lista de quantidade de imagem - (ASYNC).
    // TIPOS: ENTRADA = Context (este), Controle do produto.
    // TIPOS: SAIDA = SelecaoPOJO
    public static class montaListaImagemInterna extends AsyncTask<Void, Void, List<SelecaoPOJO>> {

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
            this.retorno.valorRetorno(result);
        }
    }

    // ### montar a lista com os produtos da nota que irá para pagina da Nota.
    // TIPOS: ENTRADA = Context (este),Controle cliente, Controle pedido.
    // TIPOS: SAIDA = PedidosPOJO
    public static class montaListaCombinacaoProdutoInterna extends AsyncTask<Void, Void, List<PedidosPOJO>> {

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
        private final boolean utilizaTesteDesconto;

        private final AsyncResposta retorno;

        // criar interface AsyncResposta para receber o retorno.
        public interface AsyncResposta {
            void valorRetorno(List<PedidosPOJO> listaProdutos);
        }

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
                    TotalItem = bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), Desconto));

                    Sequencia = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                    SQ_Combinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));

                    // calcula desconto para pegar o valor certo para mostrar para o cliente.
                    if (Desconto.equals("0")){
                        descontoPorcentagem = "0";
                        descontoProdutoCerto = "SIM";
                    } else{
                        descontoPorcentagem = bf.porcentagemCorreta(Desconto, resultado.getString(resultado.getColumnIndex("rqp_valor")));
                        final String DESCONTO_MINIMO = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), Desconto);

                        // verifica se esta rodando o teste.
                        if (utilizaTesteDesconto){
                            // pega COD. CONDICAO ATUAL
                            String controleCondicao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.CondicaoPedidoAtual));

                            // calculando o descontoMaximoInternoV3 que pode ser dado para o cliente.
                            foiGravado = false;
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
                    if (!combinacao01.equals("0")){
                        // transfere os valores para montar o COMBO.
                        foiGravado = false;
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
                        combinacaoInterna combinacao = new combinacaoInterna(activityReference.get(), 3, combinacao03, SQ_Combinacao, new combinacaoInterna.AsyncResposta() {
                            @Override public void valorRetorno( String codigoCombinacao, String sequenciaCombinacao) {
                                descCombinacao =  codigoCombinacao;
                                foiGravado = true;
                            }
                        });
                        combinacao.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while(!foiGravado){ try{Thread.sleep(10);}catch(InterruptedException e){e.printStackTrace();} }
                    }

                    valorFlex = resultado.getString(resultado.getColumnIndex("rqp_flex"));
                    promocao = "";
                    unidade = "";
                    estruturado = "";

                    PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString(resultado.getColumnIndex("rqp_controle")), ProdutoDescricao, ProdutoControle, bf.formataQuantidade(activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_quantidade"))), TotalItem, descontoPorcentagem, descontoProdutoCerto, Sequencia, descCombinacao.trim(), valorFlex, promocao, unidade, estruturado);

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

            foiGravado = false;
            final operacaoDatabaseInterna select6  = new operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean resultado, ResultSet rs) {
                    if (resultado && rs != null) {
                        try {
                            if (rs.next()) {
                                if (rs.getString("valorAtraso") != null){
                                    valorAtraso = bf.formataPreco(rs.getString("valorAtraso").trim());
                                } else {
                                    valorAtraso = "0";
                                }
                            }
                            foiGravado = true;
                            rs.close();
                        } catch (SQLException e) {e.printStackTrace();}
                    }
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
            this.retorno.valorRetorno(result);
        }
    }

}
