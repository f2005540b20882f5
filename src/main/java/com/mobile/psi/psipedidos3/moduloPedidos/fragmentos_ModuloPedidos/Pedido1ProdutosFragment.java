/*
 * Shows the product lines of the current order from the requisicao_produto table and lets the user
 * add products, apply one discount percentage to the whole order, open a product's details or open
 * the client's history. onCreateView reads the order, client, promotion lists and feature flags
 * into static fields and builds the views and adapter. onViewCreated then starts the nested
 * AsyncTask, which reads those static fields, fills the shared LISTA_PRODUTOS row by row and
 * updates the total and flex text views. Any later reload (after a discount, or in onResume when a
 * preference flag is set) clears the list and runs a new task the same way, so onCreateView must
 * run before any load starts.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.CenterSmoothScroller;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloPedidos.historicoPedidos.HistoricoNotasv2;
import com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes.ProdutoDetalhes;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Fragment for the products step of an order; all loading goes through
 * carregaProdutosPedidoExtPSi, and every button either opens another activity or rewrites rows in
 * requisicao_produto and then reloads.
 */
public class Pedido1ProdutosFragment extends Fragment {

    private TextView pedidoProduto_FlexTotal, pedidoProduto_FlexPedido, pedidoProduto_ValorTotal, pedidoProduto_SelecaoMultipla, pedidoProduto_NovoProduto,
                    pedidoProduto_Desconto, pedidoProduto_Historico;
    private LinearLayout linearLayoutFlexTotal;
    private DbHelper mydb;
    private View pedidoProdutos;
    /**
     * These statics are set in onCreateView and read by the static nested task, which holds no
     * reference to the fragment; pedidoCTR is the order key for every query and update here.
     */
    static private String pedidoCTR, codigoCliente,listaPromocaoAtiva,listaPromocaoProdutos, nomeBanco, freteControle;
    private String identificador, tipoDescricao;
    /**
     * Built by splitting listaPromocaoProdutos on commas. An empty string splits into a
     * one-element list holding "", so size() > 0 is true even with no promotions; the contains()
     * check on the product code is what actually decides.
     */
    private static ArrayList<String>listaPromocaoProdutosArray;
    /**
     * Rows shown by the adapter; the task clears it in onPreExecute and appends one item per
     * onProgressUpdate, notifying the adapter each time.
     */
    private static List<PedidosPOJO> LISTA_PRODUTOS;
    private Pedido1ProdutosAdapter adapter;
    /**
     * contador counts finished loads so only reloads scroll; posicaoRecyclerview is the last
     * tapped card, used as the scroll target after the next reload.
     */
    private static int contador,posicaoRecyclerview;
    private static RecyclerView recyclerView;
    private static RecyclerView.LayoutManager lm;
    /**
     * pedidoEnviado makes the screen read-only and skips the discount test; utilizaTesteDesconto
     * and temCalculoFlex come from preferences in onCreateView.
     */
    private static boolean pedidoEnviado, utilizaTesteDesconto, temCalculoFlex;
    private Context context;
    private RecyclerView.SmoothScroller smoothScroller;
    BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Holds the most recently started load; each reload replaces it with a new instance, because
     * an AsyncTask can be executed only once.
     */
    private carregaProdutosPedidoExtPSi asynctaskPedidos = null;

    // ------------------------------------ ASYNCTASK DE PRODUTOS DO PEDIDO -------------------------------------- //
    public static class carregaProdutosPedidoExtPSi extends AsyncTask<Void,PedidosPOJO,Void>{
        private final BancoDeFuncoes bf = new BancoDeFuncoes();
        private TextView textviewValorTotal, textViewValorFlex, textviewValorTotalFlex;
        private String produtoDescricao, somaTotal, somaFlex,somaTotalFlex;
        private boolean temCalculoFlex;
        /**
         * Context is used in doInBackground for the database instance, string resources and
         * quantity formatting.
         */
        private final WeakReference<Context> activityReference;
        private final Pedido1ProdutosAdapter adapter;

        /**
         * temCalculoFlex is passed in and shadows the outer static of the same name, so the task
         * uses the value captured when it was created.
         */
        carregaProdutosPedidoExtPSi(Context contextSQL, TextView valorTotal, TextView valorFlex, TextView valorTotalFlex, boolean temCalculoFlex, Pedido1ProdutosAdapter adapter){
            this.activityReference = new WeakReference<>(contextSQL);
            this.textviewValorTotal = valorTotal;
            this.textViewValorFlex = valorFlex;
            this.temCalculoFlex = temCalculoFlex;
            this.textviewValorTotalFlex = valorTotalFlex;
            this.adapter = adapter;
        }
        @Override
        protected void onPreExecute() {

            // Clearing first keeps a reload from appending duplicate rows after the ones already
            // shown.
            if(LISTA_PRODUTOS!=null){
                LISTA_PRODUTOS.clear();
                adapter.notifyDataSetChanged();
            }
            textviewValorTotal.setText("");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DbHelper mydb = DbHelper.getInstance(this.activityReference.get());
            // Sums are kept as numeric strings and added with BancoDeFuncoes helpers; all three
            // start at "0" so an order with no rows shows zero totals.
            somaTotal="0";
            somaFlex = "0";
            somaTotalFlex="0";
            String valorDesconto = "0", valorFlex = "0", sequencia, valorTotal,produtoControle, descontoPorcentagem, descontoProdutoCerto, preco, descontoMinimo, controleCondicao, sqCombinacao, descCombinacao, descontoMinimoValor,promocao,unidade,estruturado;
            boolean valorMaiorIgual, descontoErrado = false;
            Cursor resultado;
            // The order's payment condition, passed to the per-product maximum-discount lookup
            // below.
            controleCondicao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.CondicaoPedidoAtual));

            // Stores this order as the one currently selected in the orders module before reading
            // its rows.
            mydb.salvaValor(this.activityReference.get().getString(R.string.SelecaoModuloPedidos),pedidoCTR);
            // The rows are sorted by rqp_sequencia, so the list shows the products in their
            // sequence order.
            resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_controle", "rqp_cd_produto", "rqp_quantidade", "rqp_desconto", "rqp_valor", "rqp_sequencia", "rqp_sq_combinacao", "rqp_combinacao03", "rqp_flex"}, "rqp_controle=?", new String[]{pedidoCTR}, new String[]{"rqp_sequencia"});
            try{
                while (resultado.moveToNext()) {
                    //--- PEGANDO OS DADOS DO PRODUTO
                    promocao = "";
                    unidade = "";
                    produtoControle = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                    produtoDescricao = mydb.produtoDescricao(resultado.getString(resultado.getColumnIndex("rqp_cd_produto")));
                    valorDesconto = resultado.getString(resultado.getColumnIndex("rqp_desconto"));
                    // Net value of the line: rqp_valor minus rqp_desconto, so a line of 100 with a
                    // discount of 10 shows 90.
                    valorTotal = bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")),valorDesconto));
                    sequencia = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                    sqCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));
                    valorFlex = resultado.getString(resultado.getColumnIndex("rqp_flex"));

                    //--- ESSA PARTE INDICA QUAL É A PORCENTAGEM DE DESCONTO QUE FOI APLICADO AO PRODUTO
                    if(valorDesconto.equals(("0"))){
                        descontoPorcentagem = "0";
                    } else {
                        descontoPorcentagem = bf.porcentagemCorreta(valorDesconto, resultado.getString(resultado.getColumnIndex("rqp_valor")));
                    }

                    //--- CASO VÁ ALTERAR O VALOR DO DESCONTO, ESSE É O DESCONTO MAXIMO PERMITIDO, ENTÃO VERIFICA E DEFINE SE PODE OU NÃO
                    descontoMinimoValor = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")),valorDesconto);
                    //---- PEGA O DESCONTO MAXIMO DO PRODUTO AO UTILIZAR A QUANTIDADE PARA CHEGAR NO VALOR DESSA FUNÇÃO
                    if(utilizaTesteDesconto && !pedidoEnviado)  {
                        preco = mydb.precoProduto(codigoCliente, produtoControle);
                        // Element 0 of the lookup result is used as the minimum allowed net value
                        // for this product, quantity and condition.
                        descontoMinimo = mydb.descontoMaximoExternoV3(pedidoCTR,produtoControle,controleCondicao,resultado.getString(resultado.getColumnIndex("rqp_quantidade")),preco)[0];
                        //--- SE O DESCONTO MINIMO VALOR CALCULADO FOR MAIOR QUE O VALOR MAXIMO CALCULADO, O DESCONTO ESTA ERRADO!
                        valorMaiorIgual = bf.valorMaiorPSi(descontoMinimo,descontoMinimoValor);
                        if (valorMaiorIgual) {
                            descontoErrado = true;
                            descontoProdutoCerto = "NAO";
                        } else {
                            descontoProdutoCerto = "SIM";
                        }
                    } else{
                        descontoProdutoCerto = "SIM";
                        // With the test off or the order sent, the order's wrong-discount flag is
                        // cleared on every row.
                        mydb.parametroDescontoCorreto(pedidoCTR,false);
                    }
                    //--- DESCOBRINDO DADOS SOBRE A COMBINAÇÃO
                    descCombinacao = mydb.descricaoCombinacao(produtoControle, sqCombinacao, resultado.getString(resultado.getColumnIndex("rqp_combinacao03")).trim());

                    //--- SE O PRODUTO ATUAL TEM PROMOÇÃO ATIVA, PEGA OS VALORES DESSE PRODUTO
                    if (listaPromocaoProdutosArray.size() > 0) {
                        if(listaPromocaoProdutosArray.contains(resultado.getString(resultado.getColumnIndex("rqp_cd_produto")))){
                            promocao = mydb.montaListaPromocoes(listaPromocaoAtiva, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), mydb.precoProduto(codigoCliente,produtoControle));
                            //--- encontrando a unidade daquele produto
                            unidade = mydb.produtoUnidade(resultado.getString(resultado.getColumnIndex("rqp_cd_produto")));
                        }
                    }
                    estruturado = "";
                    // Only for one specific database name, the product's Prd_estruturado field is
                    // also read and passed to the row.
                    if (nomeBanco.equals("PSi_Najo")){
                        estruturado = mydb.produtoCampo(produtoControle,"Prd_estruturado");
                    }
                    //--- MANDA AS INFORMAÇÕES!
                    PedidosPOJO SELECAO = new PedidosPOJO(resultado.getString(resultado.getColumnIndex("rqp_controle")), produtoDescricao, resultado.getString(resultado.getColumnIndex("rqp_cd_produto")), bf.formataQuantidade(this.activityReference.get(), resultado.getString(resultado.getColumnIndex("rqp_quantidade"))), valorTotal, descontoPorcentagem, descontoProdutoCerto, sequencia, descCombinacao.trim(), valorFlex, promocao, unidade, estruturado);
                    //--- SOMA OS DADOS DE TOTAL PARA ATUALIZAR APÓS
                    somaTotal = bf.somaPSi(somaTotal, valorTotal);
                    somaFlex = bf.somaPSi(somaFlex,valorFlex);
                    //--- ATUALIZA AS VIEWS E CARREGA A LISTA
                    publishProgress(SELECAO);
                }
            }
            finally {
                // The finally block runs even when a row fails: the cursor is closed, the final
                // wrong-discount flag is stored if testing is on, and the available flex is
                // fetched for the order.
                resultado.close();
                if(utilizaTesteDesconto) {
                    // With no rows, descontoErrado stays false, so an empty order is stored as
                    // having no wrong discount.
                    mydb.parametroDescontoCorreto(pedidoCTR,descontoErrado);
                }
                if (temCalculoFlex) {
                    somaTotalFlex=mydb.retornaFlexDisponivel(pedidoCTR);
                }
            }
            return null;
        }
        @Override
        protected void onProgressUpdate(PedidosPOJO... values) {
            // After cancellation, rows that are still queued are neither shown nor added to the
            // list.
            if(!isCancelled()){
                textviewValorTotal.setText(bf.formataPreco(somaTotal));
                if(temCalculoFlex){
                    textViewValorFlex.setText(bf.formataPreco(somaFlex));
                    textviewValorTotalFlex.setText(bf.formataPreco(somaTotalFlex));
                }
                LISTA_PRODUTOS.add(values[0]);
                // The item was just appended, so its index is size() - 1.
                adapter.notifyItemInserted(LISTA_PRODUTOS.size()-1);
            }
        }
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // somaTotalFlex is set only in doInBackground's finally block, after the last progress
            // update, so the final value has to be written here.
            if(temCalculoFlex){
                textviewValorTotalFlex.setText(bf.formataPreco(somaTotalFlex));
            }

            // The first load (contador 0) leaves the list at the top. Later loads scroll to the
            // tapped card; if the list shrank, for example tapped position 5 and now 3 rows, the
            // target falls back to 0.
            if(contador > 0){
                // Resets the target to 0 if the list shrank and no longer holds that position.
                if(posicaoRecyclerview >= LISTA_PRODUTOS.size()){
                    posicaoRecyclerview = 0;
                }
                RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
                smoothScroller.setTargetPosition(posicaoRecyclerview);
                lm.startSmoothScroll(smoothScroller);
            }

            contador++;
        }
    }

    // --------------------------------- BOTOES CLICK LISTENERS --------------------------------------- //
    private final View.OnClickListener btnSelecaoMultipla = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getContext(), SelecaoPRODUTOv3.class);
            i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_MULTIPLO));
            i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), codigoCliente);
            i.putExtra(getString(R.string.listaPromocaoAtiva_identificador),listaPromocaoAtiva);
            i.putExtra(getString(R.string.listaPromocaoProdutos_identificador),listaPromocaoProdutos);
            i.putExtra("ETAPADESCRICAO", tipoDescricao);
            startActivity(i);
        }
    };
    private final View.OnClickListener btnSelecionarProduto = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Intent i = new Intent(getContext(), SelecaoPRODUTOv3.class);
            i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_NORMAL));
            i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), codigoCliente);
            i.putExtra(getString(R.string.listaPromocaoAtiva_identificador),listaPromocaoAtiva);
            i.putExtra(getString(R.string.listaPromocaoProdutos_identificador),listaPromocaoProdutos);
            i.putExtra("ETAPADESCRICAO", tipoDescricao);
            startActivity(i);
        }
    };
    private final View.OnClickListener btnDesconto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // For one specific database name, discounts are allowed only when the saved payment
            // condition is "1"; any other condition shows a toast and opens no dialog.
            boolean mensagemEspecial = false;
            if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                if (!mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual)).equalsIgnoreCase("1")) {
                    mensagemEspecial = true;
                }
            }

            if (mensagemEspecial) {
                bf.mostraToast(context, "Descontos apenas disponíveis para condição a vista", Toast.LENGTH_SHORT);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_desconto_porcentagem, null);
                final EditText desconto = customLayout.findViewById(R.id.alertDialog_Descontoo);
                TextView botaoAplicarDesconto = customLayout.findViewById(R.id.alertDialog_BotaoAplicarDesconto);

                //--- DESATIVANDO O CAMPO DE VALOR MAXIMO!
                TextView valormaximoDesconto = customLayout.findViewById(R.id.alertdialog_ValorMaximoDesconto);
                // The dialog layout's maximum-value field is hidden, because this dialog takes one
                // percentage for the whole order.
                valormaximoDesconto.setVisibility(View.GONE);

                builder.setView(customLayout).setCancelable(true);
                AlertDialog alert = builder.create();
                // A transparent window background lets the custom layout's own shape show;
                // requireNonNull throws if the dialog has no window.
                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alert.show();

                // The field is limited by reverting to the text from before the edit. Typing "100"
                // after "10" makes onTextChanged see a value above 99 and restore "10"; that
                // setText runs the watcher again with "10", which passes, so the loop stops.
                desconto.addTextChangedListener(new TextWatcher() {
                    String valorAntigoDoCampo;
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        this.valorAntigoDoCampo = charSequence.toString();
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        boolean valorMaiorPSi = bf.valorMaiorPSi(charSequence.toString(),"99");
                        if(valorMaiorPSi){
                            desconto.setText(this.valorAntigoDoCampo);
                            // Puts the cursor back at the end, because setText would otherwise
                            // leave it at the start.
                            desconto.setSelection(desconto.length());
                        }
                    }
                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                //--- BOTÃO APLICAR DESCONTO!
                botaoAplicarDesconto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String controleProduto, valorTotal, descontoTotal, pctDesconto, sequenciaPRD, valorFlex, controleCondicao, descontoMinimo,precoAtual;
                        pctDesconto = desconto.getText().toString();
                        // An empty field changes nothing, but the dialog is still dismissed below.
                        if(!pctDesconto.equals("")){
                            Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_cd_produto", "rqp_valor", "rqp_desconto", "rqp_sequencia","rqp_quantidade"}, "rqp_controle=?", new String[]{pedidoCTR}, new String[]{"rqp_sequencia"});
                            boolean descontoAcima = false;
                            try{
                                while (resultado.moveToNext()) {
                                    controleProduto = resultado.getString(resultado.getColumnIndex("rqp_cd_produto"));
                                    sequenciaPRD = resultado.getString(resultado.getColumnIndex("rqp_sequencia"));
                                    //--- NÃO PODE APLICAR DESCONTO NO FRETE
                                    if(!controleProduto.equals(freteControle)){

                                        // --- CALCULO PARA VER SE O VALOR ROLA DESCONTO OU NÃO
                                        valorTotal = resultado.getString(resultado.getColumnIndex("rqp_valor"));
                                        // Discount amount is pct times one percent of the line
                                        // value. For example, a value of 250 at 10 gives
                                        // umPorcento 2.5 and descontoTotal 25.
                                        String umPorcento = bf.divisaoPSi(valorTotal,"100");
                                        descontoTotal = bf.formataPreco(bf.multiplicacaoPSi(pctDesconto,umPorcento));
                                        controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));

                                        //--- SE UTILIZA TESTE DE DESCONTO, VERIFICA SE A MARGEM DE VALOR EXISTE
                                        if (utilizaTesteDesconto) {
                                            String[] descontoMaximo = mydb.descontoMaximoExternoV3(pedidoCTR, controleProduto, controleCondicao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")), mydb.precoProduto(codigoCliente, controleProduto));
                                            descontoMinimo = descontoMaximo[0];
                                            String valorComDesconto = bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal);
                                            //--- CHECAR VALOR MAIOR
                                            // parametroDescontoCorreto takes "discount above the limit": true once any line is below its minimum.
                                            descontoAcima = descontoAcima || bf.valorMaiorPSi(descontoMinimo, valorComDesconto);
                                            mydb.parametroDescontoCorreto(pedidoCTR,descontoAcima);
                                        }

                                        //--- SE O PRODUTO ATUAL TEM PROMOÇÃO ATIVA E A QUANTIDADE ATINGE A PROMOÇÃO, USA O PREÇO DA PROMOÇÃO SEM DESCONTO
                                        precoAtual = mydb.precoProduto(codigoCliente,controleProduto);
                                        valorFlex = "0";
                                        if (listaPromocaoProdutosArray.size() > 0) {
                                            if(listaPromocaoProdutosArray.contains(controleProduto)){
                                                String promocao = mydb.montaListaPromocoes(listaPromocaoAtiva, controleProduto, precoAtual);
                                                String[] valoresPromocao = bf.retornaPromocaoDetalhes(promocao, resultado.getString(resultado.getColumnIndex("rqp_quantidade")));
                                                String promocaoQuantidade = valoresPromocao[1];
                                                String promocaoPreco = valoresPromocao[2];
                                                if (bf.valorMaiorIgualPSi(resultado.getString(resultado.getColumnIndex("rqp_quantidade")), promocaoQuantidade)) {
                                                    precoAtual = promocaoPreco;
                                                    descontoTotal = "0";
                                                }
                                            }
                                        }

                                        //--- SE PRECISAR DE CALCULO PARA O FLEX
                                        if (temCalculoFlex) {
                                            // Flex is recalculated from the chosen price, the
                                            // quantity and the net value after discount; without
                                            // flex it stays "0".
                                            valorFlex = mydb.retornaValorFlex(precoAtual, resultado.getString(resultado.getColumnIndex("rqp_quantidade")), bf.formataPreco(bf.subtracaoPSi(resultado.getString(resultado.getColumnIndex("rqp_valor")), descontoTotal)));
                                        }

                                        // The row is matched by order, product code and sequence,
                                        // so repeated lines of the same product are updated
                                        // separately.
                                        mydb.updatePSi("requisicao_produto", new String[]{"rqp_desconto", "rqp_flex"}, new String[]{descontoTotal, valorFlex}, new String[]{"rqp_controle='" + pedidoCTR + "' AND " + "rqp_cd_produto" + "='" + controleProduto + "' AND " + "rqp_sequencia" + "='" + sequenciaPRD + "' "});
                                    }
                                }
                            } finally {
                                // Inside finally, the toast and the reload also run if the loop
                                // fails partway through, so the list shows whatever rows were
                                // already updated.
                                resultado.close();
                                bf.mostraToast(context, "Porcentagem de desconto foi aplicada aos produtos atuais do pedido.", Toast.LENGTH_SHORT);
                                asynctaskPedidos = new carregaProdutosPedidoExtPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, pedidoProduto_FlexTotal,temCalculoFlex,adapter);
                                asynctaskPedidos.execute();
                            }
                        }
                        // Reached whether or not a percentage was entered.
                        alert.dismiss();
                    }
                });
            }


        }
    };
    private final View.OnClickListener btnHistoricoProduto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The history product table is cleared on every tap, before history is checked and the
            // history screen opens.
            mydb = DbHelper.getInstance(context);
            mydb.limpaProdutosHistorico();
            if(temHistorico()){
                //START ATIVIDADE E MANDA O PEDIDO ATUAL
                Intent i = new Intent(getContext(), HistoricoNotasv2.class);
                i.putExtra("PedidoCTR",pedidoCTR);
                startActivity(i);
            } else{
                bf.mostraToast(context,"Cliente sem histórico disponível.",Toast.LENGTH_SHORT);
            }
        }
    };

    //---------------------------------------- BANCO DE FUNÇÕES ------------------------------------------ //
    private boolean temHistorico(){
        BancoDeFuncoes bf = new BancoDeFuncoes();
        boolean retorno = false;
        mydb = DbHelper.getInstance(context);
        Cursor resumoVendas = mydb.selectCMPPSi(new String[]{"documentos_mestre"}, new String[]{"dcm_valor","dcm_cd_empresa"}, "dcm_cd_cadastro=?", new String[]{codigoCliente}, null);
        try{
            if (resumoVendas.getCount() > 0) {
                while (resumoVendas.moveToNext()) {
                    String valor = bf.formataPreco(resumoVendas.getString(resumoVendas.getColumnIndex("dcm_valor")));
                    if(bf.valorMaiorPSi(valor,"0")){
                        retorno = true;
                        break;
                    }
                }
            }
        }finally {
            resumoVendas.close();
        }
        // --- VERIFICA SE ESTAVA BLOQUEADA OU NÃO AO SELECIONAR O CLIENTE
        SharedPrefe.inicializaSharedPreferences(context);
        boolean bloquearEstoqueZero = SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO",false);
        if(bloquearEstoqueZero){
            retorno = false;
        }

        return retorno;
    }

    //---------------------------------------- ONATTACH/ONRESUME/ONCREATEVIEW E ONVIEWCREATED ------------------------------------- //
    @Override
    public void onAttach(Context context) {
        // This context is used for the database, dialogs, toasts and each task the fragment
        // starts.
        this.context = context;
        super.onAttach(context);
    }
    @Override
    public void onResume() {
        // Reloads only while CARREGA_PRODUTOS_PEDIDO is true, then clears it so the reload happens
        // once per time the flag is set.
        SharedPrefe.inicializaSharedPreferences(context);
        boolean atualiza = SharedPrefe.leituraBooleanSD("CARREGA_PRODUTOS_PEDIDO",true);
        if(atualiza){
            asynctaskPedidos = new carregaProdutosPedidoExtPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, pedidoProduto_FlexTotal,temCalculoFlex,adapter);
            asynctaskPedidos.execute();
            SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO",false);
        }
        super.onResume();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Everything the task and listeners read is set here, before onViewCreated starts the
        // first load.
        pedidoProdutos = inflater.inflate(R.layout.fragment_pedido1_produtos, container, false);
        mydb = DbHelper.getInstance(context);
        //----- DEFININDO CLIENTE E PEDIDO SENDO USADOS!
        pedidoCTR = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        // Evaluated once per view creation; it decides the discount test and whether the buttons
        // are shown.
        pedidoEnviado = mydb.pedidoEnviado(pedidoCTR);
        tipoDescricao = mydb.recebeValorSalvo(getString(R.string.TipoDescricao));
        nomeBanco = mydb.getNomeDatabase();

        // Resetting contador keeps the first load of a new view from scrolling.
        posicaoRecyclerview = 0;
        contador = 0;

        //----- CHAVE DO EXTRA QUE INDICA O TIPO DE SELEÇÃO DE PRODUTOS
        identificador = getString(R.string.pedidosProdutos_identificador);

        //----- INICIAR A LISTA E AS PROMOÇÕES
        LISTA_PRODUTOS = new ArrayList<>();
        // Element 0 is the active promotion list and element 1 the comma-separated codes of
        // promoted products, both passed on to the other screens.
        String[] valoresProm = mydb.produtosComPromocaoV2(codigoCliente, mydb.recebeValorSalvo("TABELA_PRECO_EXTERNO"));
        listaPromocaoAtiva = valoresProm[0];
        listaPromocaoProdutos = valoresProm[1];
        listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));

        //----- O CARREGAMENTO INICIAL É FEITO NO ONVIEWCREATED, ENTÃO O ONRESUME NÃO RECARREGA
        SharedPrefe.inicializaSharedPreferences(context);
        SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO",false);

        // An empty default means no product code matches, so the discount loop skips no line as
        // freight.
        freteControle = SharedPrefe.leituraStringSD("FRETE_CONTROLE","");
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO",false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX",false);

        // For one specific database name and the "Troca" order type, flex is turned off and
        // promotions are emptied; the array becomes [""] and so matches no product.
        if(nomeBanco.equalsIgnoreCase("PSi_Palato") && tipoDescricao.equalsIgnoreCase("Troca")){
            temCalculoFlex = false;
            listaPromocaoAtiva = "";
            listaPromocaoProdutos = "";
            listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));
        }

        // ----- LINEARLAYOUT DO FLEX DISPONIVEL E TOTAL
        linearLayoutFlexTotal= pedidoProdutos.findViewById(R.id.linearLayoutFlexTotal);
        // SE FOR PARA UTILIZAR OS CALCULOS DO FLEX, MOSTRAR AS INFORMAÇÕES!
        if(temCalculoFlex){
            linearLayoutFlexTotal.setVisibility(View.VISIBLE);
        }
        //------- TEXTVIEWS ---------------- PARTE DE CIMA DA TELA
        pedidoProduto_FlexTotal = pedidoProdutos.findViewById(R.id.pedidosProdutos_FlexTotal);
        pedidoProduto_FlexPedido = pedidoProdutos.findViewById(R.id.pedidosProdutos_FlexPedido);
        pedidoProduto_ValorTotal = pedidoProdutos.findViewById(R.id.pedidosProdutos_Total);

        //--------- BOTÕES ---------------- PARTE DE BAIXO DA TELA
        pedidoProduto_SelecaoMultipla = pedidoProdutos.findViewById(R.id.botaoSelecaoMultipla);
        pedidoProduto_NovoProduto = pedidoProdutos.findViewById(R.id.botaoNovoProduto);
        pedidoProduto_Desconto = pedidoProdutos.findViewById(R.id.botaoDesconto);
        pedidoProduto_Historico = pedidoProdutos.findViewById(R.id.botaoHistorico);

        //-------- LISTENERS DE CLICK DOS BOTÕES
        pedidoProduto_SelecaoMultipla.setOnClickListener(btnSelecaoMultipla);
        pedidoProduto_NovoProduto.setOnClickListener(btnSelecionarProduto);
        pedidoProduto_Desconto.setOnClickListener(btnDesconto);
        pedidoProduto_Historico.setOnClickListener(btnHistoricoProduto);

        //-------- RECYCLERVIEW
        recyclerView = pedidoProdutos.findViewById(R.id.pedidoProdutos_recyclerview);
        recyclerView.setHasFixedSize(true);
        lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);
        // The adapter gets the flex flag and a click callback. A tap stores the position for the
        // next reload's scroll, saves order, product and sequence through
        // salvaPedidoControleProduto, and opens ProdutoDetalhes with the promotion lists.
        adapter = new Pedido1ProdutosAdapter(LISTA_PRODUTOS, context,temCalculoFlex, new Pedido1ProdutosAdapter.MyAdapterListenerPedidos() {
            @Override
            public void cliqueCardview(View v, int position) {
                posicaoRecyclerview = position;
                String ctrPedido, ctrProduto, sequencia;
                //START ATIVIDADE E MANDA O PEDIDO ATUAL, O CODIGO DO PRODUTO E A SEQUENCIA DO PEDIDO
                ctrPedido = pedidoCTR;
                // mCampo3 holds the product code and mCampo8 the sequence, following the
                // PedidosPOJO constructor order in doInBackground.
                ctrProduto = LISTA_PRODUTOS.get(position).getmCampo3();
                sequencia = LISTA_PRODUTOS.get(position).getmCampo8();
                mydb.salvaPedidoControleProduto(ctrPedido, ctrProduto, sequencia);
                Intent i = new Intent(getContext(), ProdutoDetalhes.class);
                // --------- ENVIA A LISTA DE PROMOÇÃO ATIVA E PRODUTOS COM PROMOÇÃO -------- //
                i.putExtra(getString(R.string.listaPromocaoAtiva_identificador),listaPromocaoAtiva);
                i.putExtra(getString(R.string.listaPromocaoProdutos_identificador),listaPromocaoProdutos);
                i.putExtra("ETAPADESCRICAO", tipoDescricao);
                startActivity(i);
            }
        });
        recyclerView.setAdapter(adapter);

        String controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));

        //------------ VERIFICANDO QUAIS OPÇÕES VÃO APARECER NA TELA!
        if(pedidoEnviado){
            pedidoProduto_SelecaoMultipla.setVisibility(View.GONE);
            pedidoProduto_NovoProduto.setVisibility(View.GONE);
            pedidoProduto_Desconto.setVisibility(View.GONE);
            pedidoProduto_Historico.setVisibility(View.GONE);
        } else{
            pedidoProduto_SelecaoMultipla.setVisibility(View.VISIBLE);
            pedidoProduto_NovoProduto.setVisibility(View.VISIBLE);
            pedidoProduto_Desconto.setVisibility(View.VISIBLE);

            //--- MEXENDO NO FORMATO DO BOTÃO DE HISTORICO
            boolean temHistorico = temHistorico();
            if (!temHistorico){
                pedidoProduto_Historico.setBackground(ContextCompat.getDrawable(context,R.drawable.botao_bordas_redondas_cinza_escuro));
            }

            //--- MEXENDO NO FORMATO DO BOTÃO DE DESCONTO
            if(nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                if (controleCondicao.equalsIgnoreCase("1")) {
                    pedidoProduto_Desconto.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_cinza_botao));

                } else {
                    pedidoProduto_Desconto.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_cinza_escuro));
                }
            }


        }
        return pedidoProdutos;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The first load starts here, once the views and adapter from onCreateView exist.
        asynctaskPedidos = new carregaProdutosPedidoExtPSi(context, pedidoProduto_ValorTotal, pedidoProduto_FlexPedido, pedidoProduto_FlexTotal,temCalculoFlex,adapter);
        asynctaskPedidos.execute();
        super.onViewCreated(view, savedInstanceState);
    }
 }
