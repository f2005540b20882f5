/*
 * Shows one product line of an internal order, lets the user set quantity, unit price, discount
 * and a product combination, and saves or removes that line in the local order tables. onCreate
 * reads intent extras, shared preferences and the current order, product and sequence from
 * DbHelper, then runs an asynchronous SELECT for the product row. Almost everything else is
 * started from that query's callback: the saved line, the price, the last price paid, stock,
 * minimum and maximum price, and promotion. Those tasks finish in no fixed order and all write
 * into shared fields such as SQcombinacao, PRECO_PRODUTO and the promotion fields. The text
 * watcher keeps quantity, unit price, discount percentage, discount total, total and flex value
 * consistent while the user types. The add and remove buttons end the activity with RESULT_OK
 * after raising a shared-preference flag that asks for the order's products to be reloaded.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes.CombinacaoProdutoAdapter;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Activity for a single product inside an internal order; the order, product and sequence it works
 * on come from DbHelper.recebeValoresPedido rather than from the intent.
 */
public class ProdutoDetalhesInternov3 extends AppCompatActivity {

    /**
     * Static, so one value is shared by every instance; onCreate sets it to RETRATO and the text
     * watcher only skips its auto-scroll when it equals PAISAGEM.
     */
    private static String tipoTela;

    private ScrollView ScrollViewProduto;
    private TextView estruturado;
    private TextView alternativo;
    private TextView descricao;
    private TextView unidade;
    private TextView preco;
    private TextView estoque;
    private TextView combinacao01Text;
    private TextView combinacao02Text;
    private TextView combinacao03Text;
    private EditText quantidadeE;
    private EditText descontoE;
    private EditText unitarioE;
    private TextView totalE;
    private TextView prdDet_unitarioAntigo;
    private TextView prdDet_dataAntiga;
    private TextView descontoMaximo;
    private EditText descontoTotalE;
    private TextView totalMenosDesconto;
    private Button copiaPrecoAtual;
    private Button copiaUnitarioAntigo;

    private TextView botaoMais;
    private TextView botaoMenos;

    /**
     * Sequence of the line inside the order; stays empty for a new line until the add button fills
     * it from ultimaSequenciaPedido, and is taken from rqp_sequencia when a saved line is found.
     */
    private String sequencia;
    private TextView selecionaCombinacao;
    /**
     * Combined combination code of the line; "0" means nothing chosen, and the add button refuses
     * a product with combinations while it is still "0" unless combination 3 applies. The
     * selection dialog splits it and rebuilds it.
     */
    private String SQcombinacao;
    /**
     * The three combinacaoMontada fields hold the parts picked in the combination dialog; an empty
     * string means the user deselected that part.
     */
    private String combinacaoMontada;
    private String combinacaoMontada2;
    private String combinacaoMontada3;
    /**
     * Combination codes of the product; "0" for parts 1 and 2 and "N" for part 3 mean the product
     * has no such part, and those sentinels decide which layouts and dialog lists appear.
     */
    private String combinacao01;
    private String combinacao02;
    private String combinacao03;
    private String combinacao03BANCO;

    private TextView adicionaProduto;
    private TextView removeProduto;
    LinearLayout estoqueDetalhes;
    LinearLayout layoutCombinacaoTotal;
    LinearLayout layoutCombinacao01;
    LinearLayout layoutCombinacao02;
    LinearLayout layoutCombinacao03;
    LinearLayout layoutDescontoMaximo;
    LinearLayout layoutUnitarioAntigo;
    private TextView prdDet_totalFlex;
    LinearLayout layoutTotalFlex;
    LinearLayout layoutPrecoMinimo;
    LinearLayout layoutPrecoMaximo;
    private TextView prdDet_precoMinimoText;
    private TextView prdDet_precoMinimo;
    private TextView prdDet_precoMaximoText;
    private TextView prdDet_precoMaximo;

    //Dados separado para controle
    private String controlePedido;
    private String controleProduto;
    private String controleSequencia;
    /**
     * Each flag is false when its preference string is empty; all three are passed to the stock
     * task so it knows which operations to count.
     */
    boolean temCONTROLESALDO;
    boolean temREQUISICAO;
    boolean temORDEM_SERVICO;

    private TextView prdDet_promocao;

    private DbHelper mydb;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    private String nomeBanco;

    /**
     * Formatted regular price for the customer; the watcher puts it back in the price field when
     * the typed quantity no longer reaches the promotion threshold.
     */
    private String PRECO_PRODUTO;
    /**
     * Last unit price this customer paid for the product, computed in the last-price query; the
     * watcher restores it in the old-price field when leaving promotion pricing.
     */
    private String PRECO_ANTIGO;
    /**
     * Set true once a saved line fills the fields, so the later price callback does not overwrite
     * the saved unit price with the list price.
     */
    private boolean produtoJaSalvo;
    /**
     * Makes descontoMaximoFlex run its query at most once and tells the price callback that the
     * maximum price must be recomputed from the newly loaded price.
     */
    private boolean carregouValorMinimo;
    /**
     * Product control of the freight item; when the current product matches it, the screen
     * switches to fixed quantity 1 with price fields disabled.
     */
    private String freteControle;
    private boolean pedidoEnviado = false;
    private boolean bloqueioEstoqueZero;
    private boolean mostraCombinacao03Produto;
    private boolean utilizaTesteDesconto;
    private boolean temCalculoFlex;
    private String tipoDescricao; //Tipo descrição do pedido preenchida na tela anterior

    /**
     * Promotion state: promocaoAtiva turns true when the product is in the promotion list, and the
     * description, threshold quantity and price are refreshed by retornaPromocaoDetalhes each time
     * the quantity changes.
     */
    private boolean promocaoAtiva;
    private String promocaoDescricao;
    private String promocaoQuantidade;
    private String promocaoPreco;
    private String listaPromocaoAtiva;
    private String listaPromocaoPrdString;
    private ArrayList<String> listaPromocaoProdutos;
    private String listaPromocaoo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, or every view field would be
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produto_detalhes_internov3);

        ScrollViewProduto = findViewById(R.id.produtoDetalhesINTScrollView);

        // Defaults for a new line: no sequence, no combination ("0") and minimum price not yet
        // requested.
        sequencia = "";
        SQcombinacao = "0";
        carregouValorMinimo = false;

        promocaoAtiva = false;
        promocaoDescricao = "";
        promocaoQuantidade = "";
        promocaoPreco = "";
        // getExtras is wrapped in requireNonNull, so starting this activity without extras throws
        // at once instead of failing later.
        listaPromocaoAtiva = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.listaPromocaoAtiva_identificador));
        listaPromocaoPrdString = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.listaPromocaoProdutos_identificador));
        // The promotion product list arrives as one comma-separated string; for example "10,25"
        // becomes the list [10, 25], and the product is in promotion when its control value is one
        // of those entries.
        listaPromocaoProdutos = new ArrayList<>(Arrays.asList(listaPromocaoPrdString.split(",")));
        // Order type chosen on the previous screen; "Troca" turns off flex and the minimum/maximum
        // price checks for the database named below.
        tipoDescricao = Objects.requireNonNull(getIntent().getExtras()).getString("ETAPADESCRICAO");

        tipoTela = "RETRATO";
        mydb = DbHelper.getInstance(this);

        // Preferences must be initialised before any leituraBooleanSD or leituraStringSD call
        // below; the second argument of each read is the default used when the key is absent.
        SharedPrefe.inicializaSharedPreferences(this); // SharedPreference
        bloqueioEstoqueZero = SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO", false);
        mostraCombinacao03Produto = SharedPrefe.leituraBooleanSD("SOLICITACOMBINACAOPRODUTO", true);
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO", false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);
        freteControle = SharedPrefe.leituraStringSD("FRETE_CONTROLE_INTERNO", "");
        nomeBanco = mydb.getNomeDatabase();

        //CONTROLE SALDO
        String OPERACOES = SharedPrefe.leituraStringSD("INTERNO_CONTROLESALDO", "");
        temCONTROLESALDO = true;
        temREQUISICAO = true;
        temORDEM_SERVICO = true;
        if (OPERACOES.equals("")) {
            temCONTROLESALDO = false;
        }
        if (SharedPrefe.leituraStringSD("INTERNO_REQUISICAO", "").equals("")) {
            temREQUISICAO = false;
        }
        if (SharedPrefe.leituraStringSD("INTERNO_ORDEM", "").equals("")) {
            temORDEM_SERVICO = false;
        }

        //Recebe os valores do Pedido do produto atual
        String[] valoresSalvos = mydb.recebeValoresPedido();
        controlePedido = valoresSalvos[0];
        controleProduto = valoresSalvos[1];
        controleSequencia = valoresSalvos[2];
        Log.e("CTRS","("+controlePedido+")("+controleProduto+")("+controleSequencia+")",null);

        //DESABILITA TODOS OS BOTÕES SE O PEDIDO ESTIVER ENVIADO
        if (mydb.recebeValorSalvo(getString(R.string.PedidoEnviado)).equals("SIM")) {
            pedidoEnviado = true;
        }else{
            pedidoEnviado = false;
        }
        estruturado = findViewById(R.id.prdDetaINT_Estruturado);
        alternativo = findViewById(R.id.prdDetaINT_Alternativo);
        descricao = findViewById(R.id.prdDetaINT_Descricao);
        unidade = findViewById(R.id.prdDetaINT_Unidade);
        preco = findViewById(R.id.prdDetaINT_Preco);
        estoque = findViewById(R.id.prdDetaINT_Estoque);

        combinacao01Text = findViewById(R.id.prdDetaINT_Combinacao01);
        combinacao02Text = findViewById(R.id.prdDetaINT_Combinacao02);
        combinacao03Text = findViewById(R.id.prdDetaINT_Combinacao03);
        selecionaCombinacao = findViewById(R.id.prdDeta_SelecionaCombinacaoINT);

        quantidadeE = findViewById(R.id.prdDetaINT_Quantidade);
        unitarioE = findViewById(R.id.prdDetaINT_Unitario);
        totalE = findViewById(R.id.prdDetaINT_Total);
        prdDet_unitarioAntigo = findViewById(R.id.prdDeta_UnitarioAntigoINT);
        prdDet_dataAntiga = findViewById(R.id.prdDeta_DataAntigoINT);
        descontoMaximo = findViewById(R.id.prdDetaINT_DescontoMaximo);
        descontoE = findViewById(R.id.prdDetaINT_Desconto);
        descontoTotalE = findViewById(R.id.prdDetaINT_DescontoTotal);
        totalMenosDesconto = findViewById(R.id.prdDetaINT_TotalDesconto);

        copiaPrecoAtual = findViewById(R.id.botaoCopiarPrecoINTAtual);
        copiaUnitarioAntigo = findViewById(R.id.botaoCopiarUnitarioINT);

        botaoMais = findViewById(R.id.prdDetaINT_botaoMais);
        botaoMenos = findViewById(R.id.prdDetaINT_botaoMenos);

        adicionaProduto = findViewById(R.id.produtoDetalhesINT_Adicionar);
        removeProduto = findViewById(R.id.produtoDetalhesINT_Remover);
        estoqueDetalhes = findViewById(R.id.linearLayoutINT_EstoqueDetalhes);
        layoutCombinacaoTotal = findViewById(R.id.linearLayoutINT_CombinacaoTotal);
        layoutCombinacao01 = findViewById(R.id.linearLayoutINT_Comb01);
        layoutCombinacao02 = findViewById(R.id.linearLayoutINT_Comb02);
        layoutCombinacao03 = findViewById(R.id.linearLayoutINT_Comb03);
        layoutDescontoMaximo = findViewById(R.id.linearLayoutINT_DescontoMaximo);
        layoutUnitarioAntigo = findViewById(R.id.linearLayoutUnitarioAntigoINT);

        prdDet_totalFlex = findViewById(R.id.prdDetaINT_TotalFlex);
        layoutTotalFlex = findViewById(R.id.linearLayoutValorFlexINT);
        layoutPrecoMinimo = findViewById(R.id.linearLayoutINT_precoMinimo);
        layoutPrecoMaximo = findViewById(R.id.linearLayoutINT_precoMaximo);
        prdDet_precoMinimoText = findViewById(R.id.prdDetaINT_PrecoMinimoText);
        prdDet_precoMinimo = findViewById(R.id.prdDetaINT_PrecoMinimo);
        prdDet_precoMaximoText = findViewById(R.id.prdDetaINT_PrecoMaximoText);
        prdDet_precoMaximo = findViewById(R.id.prdDetaINT_PrecoMaximo);
        prdDet_promocao = findViewById(R.id.prdDetaINT_promocao);

        // The last-price row starts hidden and is only shown when the last-price query finds a
        // previous sale.
        layoutUnitarioAntigo.setVisibility(View.GONE);
        // The product control is concatenated straight into the SQL; the schema name in quotes
        // selects the entity database on the server side.
        String selectCombinacao = " SELECT Prd_controle, Prd_estruturado, Prd_descricao, Prd_alternativo, Prd_unidade, prd_cd_combinacao01, prd_cd_combinacao02,prd_combinacao03 " +
                " FROM 's_database_entidade'.produto WHERE Prd_controle =" + controleProduto;
        ArrayList<String> valores = new ArrayList<>();
        valores.add(selectCombinacao);
        // Everything that needs the product's combination codes (layouts, saved line, price,
        // stock, promotion, listeners) runs inside this callback, so none of it happens before the
        // row arrives.
        new DatabaseInterna.operacaoDatabaseInterna(this, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
            @Override
            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                if (realizouOperacao){
                    if (resultado != null){
                        try {
                            // Only the first row is read; if none comes back, the combination
                            // fields stay null and the equals checks below throw inside this
                            // callback.
                            if (resultado.next()) { //Garante que só irá dar um resultado...
                                alternativo.setText(resultado.getString("prd_alternativo").trim());
                                estruturado.setText(resultado.getString("prd_estruturado").trim());
                                descricao.setText(resultado.getString("prd_descricao").trim());
                                unidade.setText(resultado.getString("prd_unidade").trim());
                                combinacao01 = resultado.getString("prd_cd_combinacao01").trim();
                                combinacao02 = resultado.getString("prd_cd_combinacao02").trim();
                                combinacao03 = resultado.getString("prd_combinacao03").trim();
                            }
                            resultado.close();
                            // A part whose code is the sentinel ("0" or "N") has its row hidden;
                            // the whole combination block is hidden only when all three parts are
                            // absent.
                            if (combinacao01.equals("0")) {
                                layoutCombinacao01.setVisibility(View.GONE);
                            }
                            if (combinacao02.equals("0")) {
                                layoutCombinacao02.setVisibility(View.GONE);
                            }
                            if (combinacao03.equals("N")) {
                                layoutCombinacao03.setVisibility(View.GONE);
                            }else {
                                Log.e("COB","<<"+combinacao03,null);
                                // Combination 3 exists but the SOLICITACOMBINACAOPRODUTO
                                // preference (default true) can still hide its row.
                                if (!mostraCombinacao03Produto){
                                    layoutCombinacao03.setVisibility(View.GONE);
                                }
                            }
                            if (combinacao01.equals("0") && combinacao02.equals("0") && combinacao03.equals("N")){
                                layoutCombinacaoTotal.setVisibility(View.GONE);
                            }

                            // For this one database name, a "Troca" order never uses the flex
                            // calculation, overriding the preference read earlier.
                            if (nomeBanco.equalsIgnoreCase("PSi_Palato") && tipoDescricao.equalsIgnoreCase("Troca")){
                                temCalculoFlex = false;
                            }

                            // The flex total is shown only when flex is on and the order is still
                            // editable.
                            if (temCalculoFlex && !pedidoEnviado){
                                layoutTotalFlex.setVisibility(View.VISIBLE);
                            } else {
                                layoutTotalFlex.setVisibility(View.GONE);
                            }
                            // Minimum price, maximum price and maximum discount start hidden;
                            // descontoMaximoFlex and descontoMaximoProduto reveal them when their
                            // queries return values.
                            layoutPrecoMinimo.setVisibility(View.GONE);
                            layoutPrecoMaximo.setVisibility(View.GONE);
                            layoutDescontoMaximo.setVisibility(View.GONE);

                            // Freight line: stock is hidden, quantity is forced to 1 and only the
                            // unit price can change; flex shows zero.
                            if (controleProduto.equals(freteControle)) {
                                estoqueDetalhes.setVisibility(View.GONE);
                                layoutDescontoMaximo.setVisibility(View.GONE);
                                if (temCalculoFlex){
                                    prdDet_totalFlex.setText(bf.formataPreco("0"));
                                }
                                quantidadeE.setText("1");
                                // The freight row is looked up by order and product only, without
                                // sequence, so the first matching freight row supplies its stored
                                // value as the unit price.
                                Cursor requisicaoP = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_valor"}, "rqp_controle =? AND rqp_cd_produto =?", new String[]{controlePedido, freteControle}, null);
                                try {
                                    if (requisicaoP.getCount() > 0) {
                                        requisicaoP.moveToFirst();
                                        unitarioE.setText(bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_valor"))));
                                        Log.e("teste","(1) ("+unitarioE.getText().toString()+")",null);
                                    }
                                } finally {
                                    requisicaoP.close();
                                }
                                // Quantity and both discount fields are disabled for freight,
                                // leaving the unit price as the only editable value.
                                quantidadeE.setEnabled(false);
                                descontoE.setEnabled(false);
                                descontoTotalE.setEnabled(false);

                                // For a sent order the freight values are copied into the
                                // read-only SALVO views and every edit control is hidden.
                                if (pedidoEnviado) {
                                    TextView prdDet_quantidadeSALVO = findViewById(R.id.produtoDetalhesINT_QuantidadeSALVO);
                                    TextView prdDet_unitarioSALVO = findViewById(R.id.produtoDetalhesINT_UnitarioSALVO);
                                    TextView prdDet_descontoSALVO = findViewById(R.id.produtoDetalhesINT_DescontoSALVO);
                                    TextView prdDet_descontoTotalSALVO = findViewById(R.id.produtoDetalhesINT_DescontoTotalSALVO);
                                    prdDet_quantidadeSALVO.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this, quantidadeE.getText().toString()));
                                    prdDet_unitarioSALVO.setText(unitarioE.getText().toString());
                                    prdDet_descontoSALVO.setText(descontoE.getText().toString());
                                    prdDet_descontoTotalSALVO.setText(descontoTotalE.getText().toString());

                                    layoutDescontoMaximo.setVisibility(View.GONE);
                                    estoqueDetalhes.setVisibility(View.GONE);
                                    unitarioE.setVisibility(View.GONE);
                                    descontoE.setVisibility(View.GONE);
                                    descontoTotalE.setVisibility(View.GONE);
                                    copiaPrecoAtual.setVisibility(View.GONE);
                                    adicionaProduto.setVisibility(View.GONE);
                                    removeProduto.setVisibility(View.GONE);
                                    selecionaCombinacao.setVisibility(View.INVISIBLE);

                                    layoutPrecoMinimo.setVisibility(View.GONE);
                                    layoutPrecoMaximo.setVisibility(View.GONE);

                                    botaoMais.setVisibility(View.GONE);
                                    quantidadeE.setVisibility(View.GONE);
                                    botaoMenos.setVisibility(View.GONE);

                                    prdDet_quantidadeSALVO.setVisibility(View.VISIBLE);
                                    prdDet_unitarioSALVO.setVisibility(View.VISIBLE);
                                    prdDet_descontoSALVO.setVisibility(View.VISIBLE);
                                    prdDet_descontoTotalSALVO.setVisibility(View.VISIBLE);
                                }

                            }else {
                                // Regular product: stock is shown and the saved line, if any, is
                                // loaded from requisicao_produto by order, product and sequence.
                                estoqueDetalhes.setVisibility(View.VISIBLE);
                                produtoJaSalvo = false;
                                Cursor requisicaoP = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_quantidade","rqp_desconto","rqp_valor","rqp_sequencia","rqp_sq_combinacao",
                                        "rqp_combinacao03","rqp_flex"}, "rqp_controle =? AND rqp_cd_produto =? AND rqp_sequencia=? ",
                                        new String[]{controlePedido, controleProduto,controleSequencia}, null);
                                try {
                                    if (requisicaoP.getCount() > 0) {
                                        requisicaoP.moveToFirst();
                                        // Quantity is formatted through formataQuantidade both for
                                        // the field and for the local copy used in the unit price
                                        // division below.
                                        quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,requisicaoP.getString(requisicaoP.getColumnIndex("rqp_quantidade"))));

                                        String quantidade = bf.formataQuantidade(ProdutoDetalhesInternov3.this,requisicaoP.getString(requisicaoP.getColumnIndex("rqp_quantidade")));
                                        // rqp_valor holds the gross total before discount; the net
                                        // total shown is total minus discount total, so a total of
                                        // 100 with a discount of 10 shows 90.
                                        totalE.setText(bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_valor"))));
                                        descontoTotalE.setText(bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_desconto"))));
                                        sequencia = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sequencia"));
                                        totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(totalE.getText().toString(),descontoTotalE.getText().toString())));
                                        // The saved combination code replaces the default "0", so
                                        // the selection dialog and the stock query start from the
                                        // combination already chosen.
                                        SQcombinacao = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sq_combinacao"));
                                        combinacao03BANCO = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_combinacao03"));

                                        // The maximum discount row is filled from the saved
                                        // quantity, but only when the preference is on, the order
                                        // is editable and the product is not freight.
                                        if (utilizaTesteDesconto && !pedidoEnviado && !controleProduto.equals(freteControle)) {
                                            descontoMaximoProduto(quantidadeE.getText().toString());
                                        }

                                        // Each present part is resolved to its display text from
                                        // the saved combination code; the three lookups run in
                                        // parallel and each sets only its own label.
                                        if (!combinacao01.equals("0") || !combinacao02.equals("0") || !combinacao03.equals("N")) {
                                            if (!combinacao01.equals("0")) {
                                                new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 1, combinacao01, SQcombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                                    @Override
                                                    public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                        combinacao01Text.setText(codigoCombinacao);
                                                    }
                                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                            if (!combinacao02.equals("0")) {
                                                new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 2, combinacao02, SQcombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                                    @Override
                                                    public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                        combinacao02Text.setText(codigoCombinacao);
                                                    }
                                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                            if (!combinacao03.equals("N")) {
                                                new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 3, combinacao03, SQcombinacao, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                                    @Override
                                                    public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                        combinacao03Text.setText(codigoCombinacao);
                                                    }
                                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }

                                        }

                                        String descontoTotal = descontoTotalE.getText().toString();
                                        String valorTotal = totalE.getText().toString();

                                        // Flex is coloured green when positive and red when
                                        // negative; at zero the colour is left as it was.
                                        if (temCalculoFlex) {
                                            String valorFlex = bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_flex")));
                                            if (bf.valorMaiorPSi(valorFlex, "0")) {
                                                prdDet_totalFlex.setTextColor(getResources().getColor(R.color.verdeEscuro));
                                            } else if (bf.valorMenorPSi(valorFlex, "0")) {
                                                prdDet_totalFlex.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
                                            }
                                            prdDet_totalFlex.setText(valorFlex);
                                        }

                                        // The unit price is derived rather than stored: total
                                        // divided by quantity, so a total of 50 for quantity 4
                                        // gives 12.5 before formatting.
                                        String valorUni = bf.formataUnitario(ProdutoDetalhesInternov3.this, bf.divisaoPSi(valorTotal, quantidade));
                                        // The discount percentage shown comes from the saved
                                        // discount total and gross total through the helper
                                        // porcentagemCorreta of BancoDeFuncoes.
                                        String porcentagemDesc = bf.porcentagemCorreta(descontoTotal, valorTotal);

                                        unitarioE.setText(valorUni);
                                        Log.e("teste","(2) ("+unitarioE.getText().toString()+")",null);
                                        descontoE.setText(porcentagemDesc);

                                        // Marks the line as loaded so the price callback keeps the
                                        // saved unit price instead of the list price.
                                        produtoJaSalvo = true;
                                    }
                                } finally {
                                    requisicaoP.close();
                                }

                                // Fetches the customer's price for the product; it fills the price
                                // label and PRECO_PRODUTO, and fills the unit price only when no
                                // saved line was found.
                                new DatabaseInterna.precoProdutoInterno(ProdutoDetalhesInternov3.this, mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), controleProduto, new DatabaseInterna.precoProdutoInterno.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(String precoProduto) {
                                        PRECO_PRODUTO = bf.formataUnitario(ProdutoDetalhesInternov3.this,precoProduto);
                                        preco.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,precoProduto));
                                        // The maximum price is 15 percent above the price label,
                                        // so it is recomputed here once the minimum-price request
                                        // has already started; descontoMaximoFlex's callback also
                                        // recomputes it.
                                        if (carregouValorMinimo) {
                                            atualizaPrecoMaximo();
                                        }
                                        if (!produtoJaSalvo) {
                                            unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,precoProduto));
                                            Log.e("teste","(3) ("+unitarioE.getText().toString()+")",null);
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                // The last price this customer paid is only looked up for an
                                // editable order; the query takes the most recent order containing
                                // the product.
                                if (!pedidoEnviado) {
                                    String selectAntigo = " SELECT " +
                                            " ctr_data_registro, " +
                                            " CASE WHEN Ctp_quantidade > 0 THEN ctp_total / Ctp_quantidade " +
                                            " ELSE 0 " +
                                            " END AS ultimoValor " +
                                            " FROM 's_database_empresa'.controle, 's_database_empresa'.controle_produto " +
                                            " WHERE ctp_cd_produto = " + controleProduto + " AND ctr_cd_cadastro =" + mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)) + " AND ctr_controle = ctp_controle " +
                                            " GROUP BY ctr_controle " +
                                            " ORDER BY ctr_data_registro DESC " +
                                            " LIMIT 1 ";
                                    ArrayList<String> valoresAntigo = new ArrayList<>();
                                    valoresAntigo.add(selectAntigo);
                                    new DatabaseInterna.operacaoDatabaseInterna(ProdutoDetalhesInternov3.this, true, "SELECT",
                                            valoresAntigo, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                            if (realizouOperacao) {
                                                if (resultado != null) {
                                                    try {
                                                        if (resultado.next()) {
                                                            String dataANT = resultado.getString("ctr_data_registro").trim();
                                                            PRECO_ANTIGO = resultado.getString("ultimoValor").trim();
                                                            // The row stays hidden when both date and value come
                                                            // back empty; otherwise the value is formatted as a
                                                            // unit price and the date reformatted for display.
                                                            if (dataANT.equals("") && PRECO_ANTIGO.equals("")) {
                                                                layoutUnitarioAntigo.setVisibility(View.GONE);
                                                            } else {
                                                                PRECO_ANTIGO = bf.formataUnitario(ProdutoDetalhesInternov3.this,PRECO_ANTIGO);
                                                                prdDet_unitarioAntigo.setText(PRECO_ANTIGO);
                                                                prdDet_dataAntiga.setText(bf.ajeitaDataEnviada(dataANT));
                                                                layoutUnitarioAntigo.setVisibility(View.VISIBLE);
                                                            }
                                                        }
                                                        resultado.close();
                                                    } catch (SQLException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                }

                                //Recebe estoque produto
                                new DatabaseInterna.estoqueProdutoInternoV2(ProdutoDetalhesInternov3.this, temCONTROLESALDO,temREQUISICAO,temORDEM_SERVICO,OPERACOES,controleProduto,mydb.recebeValorSalvo(getString(R.string.PedidoControle)),SQcombinacao,new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                                        String editaEstoque = bf.formataPreco(estoqueProduto);
                                        // A stock of zero or less is shown as an empty field, so
                                        // for example 0 or -2 both leave the stock label blank.
                                        if (bf.valorMenorPSi(editaEstoque,"0") || bf.valorIgualPSi(editaEstoque,"0")){
                                            editaEstoque = "";
                                        }
                                        estoque.setText(editaEstoque);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            // Minimum and maximum price apply only to this database name, on an
                            // editable order that is not a "Troca".
                            if (nomeBanco.equalsIgnoreCase("PSi_Palato") && !pedidoEnviado && !tipoDescricao.equalsIgnoreCase("Troca")) {
                                descontoMaximoFlex();
                            }

                            // Promotion pricing applies when the product's control value is in the
                            // promotion list passed in the intent.
                            if (listaPromocaoProdutos.size() > 0 && listaPromocaoProdutos.contains(controleProduto)) {
                                promocaoAtiva = true;

                                // The price is fetched again because the promotion list is built
                                // from it; PRECO_PRODUTO is set here as well as in the price
                                // callback above.
                                new DatabaseInterna.precoProdutoInterno(ProdutoDetalhesInternov3.this, mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), controleProduto, new DatabaseInterna.precoProdutoInterno.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(String precoProduto) {
                                        PRECO_PRODUTO = bf.formataUnitario(ProdutoDetalhesInternov3.this,precoProduto);
                                        new DatabaseInterna.montaListaPromocaoInterno(ProdutoDetalhesInternov3.this, listaPromocaoAtiva, controleProduto, PRECO_PRODUTO, new DatabaseInterna.montaListaPromocaoInterno.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String listaPromocao) {
                                                // The quantity already recorded for this product's
                                                // promotion combinations in the order is compared
                                                // with the promotion threshold returned by
                                                // retornaPromocaoDetalhes.
                                                String quantidadePromocaoO = mydb.retornaQuantidade_CombinacaoPromocao(controlePedido, controleProduto);
                                                //Quantidade do Banco
                                                listaPromocaoo = listaPromocao;
                                                // retornaPromocaoDetalhes returns description,
                                                // threshold quantity and promotion price, in that
                                                // order.
                                                String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao, quantidadePromocaoO);
                                                promocaoDescricao = valoresPromocao[0];
                                                promocaoQuantidade = valoresPromocao[1];
                                                promocaoPreco = valoresPromocao[2];
                                                prdDet_promocao.setVisibility(View.VISIBLE);
                                                String mensagemPromocao = bf.montaMensagemPromocao(unidade.getText().toString(), promocaoDescricao, promocaoQuantidade, promocaoPreco);
                                                prdDet_promocao.setText(mensagemPromocao);
                                                // Once the recorded quantity reaches the threshold,
                                                // the promotion price replaces the displayed price
                                                // and unit price and discount fields are locked at
                                                // zero discount.
                                                if (bf.valorMaiorIgualPSi(quantidadePromocaoO, promocaoQuantidade)) {
                                                    preco.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,promocaoPreco));
                                                    unitarioE.setEnabled(false);
                                                    descontoE.setText("0");
                                                    descontoE.setEnabled(false);
                                                    descontoTotalE.setText("0");
                                                    descontoTotalE.setEnabled(false);
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }

                            //Verifica se o pedido já foi enviado para o servidor
                            if (pedidoEnviado) {
                                TextView prdDet_quantidadeSALVO = findViewById(R.id.produtoDetalhesINT_QuantidadeSALVO);
                                TextView prdDet_unitarioSALVO = findViewById(R.id.produtoDetalhesINT_UnitarioSALVO);
                                TextView prdDet_descontoSALVO = findViewById(R.id.produtoDetalhesINT_DescontoSALVO);
                                TextView prdDet_descontoTotalSALVO = findViewById(R.id.produtoDetalhesINT_DescontoTotalSALVO);

                                prdDet_quantidadeSALVO.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,quantidadeE.getText().toString()));
                                prdDet_unitarioSALVO.setText(unitarioE.getText().toString());
                                prdDet_descontoSALVO.setText(descontoE.getText().toString());
                                prdDet_descontoTotalSALVO.setText(descontoTotalE.getText().toString());

                                layoutDescontoMaximo.setVisibility(View.GONE);
                                estoqueDetalhes.setVisibility(View.GONE);
                                botaoMais.setVisibility(View.GONE);
                                quantidadeE.setVisibility(View.GONE);
                                botaoMenos.setVisibility(View.GONE);

                                unitarioE.setVisibility(View.GONE);
                                descontoE.setVisibility(View.GONE);
                                descontoTotalE.setVisibility(View.GONE);
                                copiaPrecoAtual.setVisibility(View.GONE);

                                adicionaProduto.setVisibility(View.GONE);
                                removeProduto.setVisibility(View.GONE);
                                selecionaCombinacao.setVisibility(View.INVISIBLE);

                                prdDet_quantidadeSALVO.setVisibility(View.VISIBLE);
                                prdDet_unitarioSALVO.setVisibility(View.VISIBLE);
                                prdDet_descontoSALVO.setVisibility(View.VISIBLE);
                                prdDet_descontoTotalSALVO.setVisibility(View.VISIBLE);
                            }

                            //ADICIONA TEXT CHANGE LISTENER SOZINHO SE O PEDIDO NÃO TIVER SIDO ENVIADO
                            if (!pedidoEnviado) {
                                quantidadeE.addTextChangedListener(textWatcher);
                                unitarioE.addTextChangedListener(textWatcher);
                                descontoE.addTextChangedListener(textWatcher);
                                descontoTotalE.addTextChangedListener(textWatcher);
                            }

                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Opens the promotion list dialog with the list kept in listaPromocaoo, which is only set
        // after the promotion task returns.
        prdDet_promocao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bf.montaAlerDialogPromocoes(ProdutoDetalhesInternov3.this, unidade.getText().toString(), listaPromocaoo);
            }
        });

        // Copies the displayed price into the unit price; the setText fires the watcher, which
        // recomputes total, discount and flex. An empty price is ignored.
        copiaPrecoAtual.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Perdefoco();
                String precoAtual = preco.getText().toString();
                if (!precoAtual.equals("")) {
                    unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this, precoAtual));
                    Log.e("teste","(4) ("+unitarioE.getText().toString()+")",null);
                }
            }
        });

        // Copies the last price paid into the unit price; unlike the button above, it runs even
        // when that label is empty.
        copiaUnitarioAntigo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Perdefoco();
                String precoAtual = prdDet_unitarioAntigo.getText().toString();
                unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,precoAtual));
                Log.e("teste","(5) ("+unitarioE.getText().toString()+")",null);
            }
        });

        // Adds 1 to the quantity; setting the text triggers the watcher, so totals, promotion and
        // the stock block are re-evaluated.
        botaoMais.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeTeclado(quantidadeE, ProdutoDetalhesInternov3.this);
                String quantidade = quantidadeE.getText().toString();
                quantidade = bf.somaPSi(quantidade, "1");
                quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,quantidade));
            }
        });

        // Subtracts 1 only while the quantity is greater than 0; the watcher then recalculates as
        // with the plus button.
        botaoMenos.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                removeTeclado(quantidadeE, ProdutoDetalhesInternov3.this);
                String quantidade = quantidadeE.getText().toString();
                if (bf.valorMaiorPSi(quantidade, "0")) {
                    quantidade = bf.subtracaoPSi(quantidade, "1");
                    quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,quantidade));
                }
            }
        });

        // Opens the combination dialog; it first splits the current SQcombinacao into the parts
        // the lists should show as selected.
        selecionaCombinacao.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Defaults used when no part is decoded: "0" for parts 1 and 2 and "N" for part 3,
                // matching the product sentinels.
                combinacaoMontada = "0";
                combinacaoMontada2 = "0";
                combinacaoMontada3 = "N";

                // Part 1 is the last three characters with leading zeros removed; for "12005" it
                // becomes "5". A code of "0" loses its only zero and leaves part 1 empty.
                if (!combinacao01.equals("0") && !SQcombinacao.equals("")) {
                    if (SQcombinacao.length() > 3) {
                        combinacaoMontada = SQcombinacao.substring(SQcombinacao.length() - 3);
                    }else{
                        combinacaoMontada = SQcombinacao;
                    }
                    combinacaoMontada = combinacaoMontada.replaceAll("^0*","");
                }
                // Part 2 is everything before the last three characters, with leading zeros
                // removed; for "12005" it is "12", and codes of three characters or fewer keep the
                // default "0".
                if (!combinacao02.equals("0") && SQcombinacao.length() > 3) {
                    combinacaoMontada2 = SQcombinacao.substring(0, SQcombinacao.length() - 3);
                    combinacaoMontada2 = combinacaoMontada2.replaceAll("^0*","");
                }
                // Part 3 uses the whole code without leading zeros.
                if (!combinacao03.equals("N") && !SQcombinacao.equals("")) {
                    combinacaoMontada3 = SQcombinacao;
                    combinacaoMontada3 = combinacaoMontada3.replaceAll("^0*","");
                }

                // A product with combination 3 gets a simple dialog showing the current
                // combination 3 text instead of the selection lists.
                if (!combinacao03.equals("N")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProdutoDetalhesInternov3.this);
                    View customLayout = LayoutInflater.from(ProdutoDetalhesInternov3.this).inflate(R.layout.alertbuilder_combinacao03, null);
                    TextView combinacao03cmp = customLayout.findViewById(R.id.alertbuilderCMB03_combinacao);
                    TextView aplicarCombinacao03 = customLayout.findViewById(R.id.alertbuilderCMB03_BotaoAplicaCMB);
                    combinacao03cmp.setText(combinacao03Text.getText().toString());
                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();

                    // Applying resets SQcombinacao to "0" and copies the dialog text into the
                    // combination 3 label; the add button then reads that label as the combination
                    // 3 value.
                    aplicarCombinacao03.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            SQcombinacao = "0";
                            combinacao03Text.setText(combinacao03cmp.getText().toString());
                            alert.dismiss();
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProdutoDetalhesInternov3.this);
                    View customLayout = LayoutInflater.from(ProdutoDetalhesInternov3.this).inflate(R.layout.alertbuilder_combinacao_produto, null);

                    TextView descricaoProduto = customLayout.findViewById(R.id.alertcombinacaoProduto_Produto);
                    TextView fechar = customLayout.findViewById(R.id.alertcombinacaoProduto_botaoFechar);
                    TextView adicionar = customLayout.findViewById(R.id.alertcombinacaoProduto_botaoAdicionar);
                    RecyclerView recyclerView1 = customLayout.findViewById(R.id.alertcombinacaoProduto_recyclerview1);
                    RecyclerView recyclerView2 = customLayout.findViewById(R.id.alertcombinacaoProduto_recyclerview2);

                    descricaoProduto.setText(descricao.getText().toString());

                    RecyclerView.LayoutManager lmt = new LinearLayoutManager(ProdutoDetalhesInternov3.this);
                    recyclerView1.setLayoutManager(lmt);

                    // Only part 1: the first list shows part 1 options, and tapping the selected
                    // item again clears the choice to an empty string.
                    if (!combinacao01.equals("0") && combinacao02.equals("0")) {
                        new DatabaseInterna.montaCombinacaoInterna(ProdutoDetalhesInternov3.this, controleProduto, controlePedido, combinacao01, "0", "N", new DatabaseInterna.montaCombinacaoInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhesInternov3.this, combinacaoMontada, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                    @Override
                                    public void cliqueCardview(View v, int position) {
                                        if (combinacaoMontada.equals(LISTA_CMB.get(position).getmCampo1())) {
                                            combinacaoMontada = "";
                                        } else {
                                            combinacaoMontada = LISTA_CMB.get(position).getmCampo1();
                                        }
                                    }
                                });
                                recyclerView1.setAdapter(adapter1);
                            }
                        }).execute();
                    }

                    // Only part 2: its options also go into the first list, but the selection is
                    // kept in combinacaoMontada2.
                    if (combinacao01.equals("0") && !combinacao02.equals("0")) {
                        new DatabaseInterna.montaCombinacaoInterna(ProdutoDetalhesInternov3.this, controleProduto, controlePedido, "0", combinacao02, "N", new DatabaseInterna.montaCombinacaoInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhesInternov3.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                    @Override
                                    public void cliqueCardview(View v, int position) {
                                        if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                            combinacaoMontada2 = "";
                                        } else {
                                            combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                        }
                                    }
                                });
                                recyclerView1.setAdapter(adapter1);
                            }
                        }).execute();
                    }

                    // Both parts: the second list is shown and its options depend on the part 1
                    // chosen in the first list.
                    if (!combinacao01.equals("0") && !combinacao02.equals("0")) {
                        recyclerView2.setVisibility(View.VISIBLE);
                        lmt = new LinearLayoutManager(ProdutoDetalhesInternov3.this);
                        recyclerView2.setLayoutManager(lmt);

                        //SE COMBINAÇÃO 02 NÃO COMEÇAR EM '0' ENTÃO EXIBIR RECYCLERVIEW DA COMBINAÇÃO 02

                        new DatabaseInterna.montaCombinacaoInterna(ProdutoDetalhesInternov3.this, controleProduto, controlePedido, combinacao01, "0", "N", new DatabaseInterna.montaCombinacaoInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhesInternov3.this, combinacaoMontada, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                    @Override
                                    public void cliqueCardview(View v, int position) {
                                        // Tapping the selected part 1 again clears it and empties
                                        // the second list with an adapter over an empty list, so
                                        // no part 2 can stay selected without a part 1.
                                        if (combinacaoMontada.equals(LISTA_CMB.get(position).getmCampo1())) {
                                            combinacaoMontada = "";
                                            final List<SelecaoPOJO> LISTA_LIMPA = new ArrayList<>();
                                            CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_LIMPA, ProdutoDetalhesInternov3.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                                @Override
                                                public void cliqueCardview(View v, int position) {
                                                }
                                            });
                                            recyclerView2.setAdapter(adapter2);
                                        } else {
                                            // Choosing a part 1 loads the part 2 options for that
                                            // part 1 and clears any part 2 choice, so the user
                                            // must pick part 2 again.
                                            combinacaoMontada = LISTA_CMB.get(position).getmCampo1();
                                            new DatabaseInterna.montaCombinacaoInterna(ProdutoDetalhesInternov3.this, controleProduto, controlePedido, combinacaoMontada, combinacao02, "N", new DatabaseInterna.montaCombinacaoInterna.AsyncResposta() {
                                                @Override
                                                public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {
                                                    combinacaoMontada2 = "";
                                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhesInternov3.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                                        @Override
                                                        public void cliqueCardview(View v, int position) {
                                                            if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                                                combinacaoMontada2 = "";
                                                            } else {
                                                                combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                                            }
                                                        }
                                                    });
                                                    recyclerView2.setAdapter(adapter2);
                                                }
                                            }).execute();
                                        }
                                    }
                                });
                                recyclerView1.setAdapter(adapter1);
                            }
                        }).execute();
                        // When the dialog opens with a part 2 already decoded (or the "0"
                        // default), the second list is filled at once for the decoded part 1 so
                        // the current choice is visible.
                        if (!combinacaoMontada2.equals("")) {
                            new DatabaseInterna.montaCombinacaoInterna(ProdutoDetalhesInternov3.this, controleProduto, controlePedido, combinacaoMontada, combinacao02, "N", new DatabaseInterna.montaCombinacaoInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(final List<SelecaoPOJO> LISTA_CMB) {
                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhesInternov3.this, combinacaoMontada2, new CombinacaoProdutoAdapter.MyAdapterListener() {
                                        @Override
                                        public void cliqueCardview(View v, int position) {
                                            if (combinacaoMontada2.equals(LISTA_CMB.get(position).getmCampo1())) {
                                                combinacaoMontada2 = "";
                                            } else {
                                                combinacaoMontada2 = LISTA_CMB.get(position).getmCampo1();
                                            }
                                        }
                                    });
                                    recyclerView2.setAdapter(adapter2);
                                }
                            }).execute();
                        }
                        //DENTRO DE 'FUNÇÃO(COMBINAÇÃO 01)' ACIMA É FEITA A FUNÇÃO PARA RECEBER AS COMBINAÇÕES DE 02 SEGUNDO COMB01 SELECIONADA
                    }

                    // The adapters are set from the task callbacks onto views of the inflated
                    // layout, so the dialog can be shown before the lists arrive.
                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    alert.show();

                    fechar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                        }
                    });

                    // Adding builds the combination code from the picked parts with
                    // montaCombinacaoNumeroInterno; an empty result means nothing usable was
                    // picked.
                    adicionar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String combinacaoAtual = bf.montaCombinacaoNumeroInterno(combinacaoMontada, combinacaoMontada2, combinacaoMontada3);
                            if (combinacaoAtual.equals("")) {
                                bf.mostraToast(ProdutoDetalhesInternov3.this, "Combinação deve ser selecionada.", Toast.LENGTH_SHORT);
                            } else {
                                // Single-part products: the labels and the stock are refreshed for
                                // the new code, which becomes SQcombinacao before the dialog
                                // closes.
                                if (combinacao01.equals("0") || combinacao02.equals("0")) {
                                    if (!combinacao01.equals("0")) {
                                        new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 1, combinacao01, combinacaoAtual, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                combinacao01Text.setText(codigoCombinacao);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    if (!combinacao02.equals("0")) {
                                        new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 2, combinacao02, combinacaoAtual, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                combinacao02Text.setText(codigoCombinacao);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                    if (!combinacao03.equals("N")) {
                                        new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 3, combinacao03, combinacaoAtual, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                combinacao02Text.setText(codigoCombinacao);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    //Atualizar o estoque
                                    new DatabaseInterna.estoqueProdutoInternoV2(ProdutoDetalhesInternov3.this, temCONTROLESALDO, temREQUISICAO, temORDEM_SERVICO, OPERACOES, controleProduto, controlePedido, combinacaoAtual, new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                                        @Override
                                        public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                                            String editaEstoque = bf.formataPreco(estoqueProduto);
                                            if (bf.valorMenorPSi(editaEstoque,"0") || bf.valorIgualPSi(editaEstoque,"0")){
                                                editaEstoque = "";
                                            }
                                            estoque.setText(editaEstoque);
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                    SQcombinacao = combinacaoAtual;

                                    alert.dismiss();
                                } else {
                                    // Two-part products need both parts picked, neither "0" nor
                                    // empty; otherwise a message is shown and the dialog stays
                                    // open.
                                    if (!combinacaoMontada.equals("0") && !combinacaoMontada.equals("") && !combinacaoMontada2.equals("0") && !combinacaoMontada2.equals("")) {
                                        new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 1, combinacao01, combinacaoAtual, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                combinacao01Text.setText(codigoCombinacao);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        new DatabaseInterna.combinacaoInterna(ProdutoDetalhesInternov3.this, 2, combinacao02, combinacaoAtual, new DatabaseInterna.combinacaoInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String codigoCombinacao, String sequenciaCombinacao) {
                                                combinacao02Text.setText(codigoCombinacao);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        //Atualizar o estoque
                                        new DatabaseInterna.estoqueProdutoInternoV2(ProdutoDetalhesInternov3.this, temCONTROLESALDO, temREQUISICAO, temORDEM_SERVICO, OPERACOES, controleProduto, controlePedido, combinacaoAtual, new DatabaseInterna.estoqueProdutoInternoV2.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(String estoqueProduto, String estoqueEstoque) {
                                                String editaEstoque = bf.formataPreco(estoqueProduto);
                                                if (bf.valorMenorPSi(editaEstoque,"0") || bf.valorIgualPSi(editaEstoque,"0")){
                                                    editaEstoque = "";
                                                }
                                                estoque.setText(editaEstoque);
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        SQcombinacao = combinacaoAtual;

                                        alert.dismiss();
                                    } else {
                                        bf.mostraToast(ProdutoDetalhesInternov3.this, "Duas combinações devem ser selecionadas.", Toast.LENGTH_SHORT);
                                    }

                                }
                            }
                        }
                    });
                }

            }
        });

        // Validates and writes the line: quantity and unit price must both be greater than 0
        // before anything else is checked.
        adicionaProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Perdefoco();
                if (bf.valorMaiorPSi(quantidadeE.getText().toString(), "0")) {
                    if (bf.valorMaiorPSi(unitarioE.getText().toString(), "0")) {
                        // A new line gets the next sequence of the order only now, so opening and
                        // leaving without saving never takes a sequence number.
                        if (sequencia.equals("")) {
                            sequencia = mydb.ultimaSequenciaPedido(controlePedido);
                        }
                        //Remove listeners diminuir problemas
                        quantidadeE.removeTextChangedListener(textWatcher);
                        unitarioE.removeTextChangedListener(textWatcher);
                        descontoE.removeTextChangedListener(textWatcher);
                        descontoTotalE.removeTextChangedListener(textWatcher);

                        quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,quantidadeE.getText().toString()));
                        unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,unitarioE.getText().toString()));
                        Log.e("teste","(6) ("+unitarioE.getText().toString()+")",null);
                        descontoTotalE.setText(bf.formataPreco(descontoTotalE.getText().toString()));

                        // Totals are passed to the database without the decimal comma, as
                        // valorSemVirgula returns them.
                        String descontoTotal = bf.valorSemVirgula(descontoTotalE.getText().toString());
                        String valorTotal = bf.valorSemVirgula(totalE.getText().toString());

                        //Combinações
                        boolean podeGravar = false;
                        boolean temCombinacao = false;
                        boolean temCombinacao03 = false;

                        Log.e("CMB",combinacao01+"|"+combinacao02+"|"+combinacao03,null);
                        if (combinacao01.equals("0") && combinacao02.equals("0") && combinacao03.equals("N")) {
                            podeGravar = true;
                        } else {
                            //Se tiver combinação
                            if (!SQcombinacao.equals("0")) {
                                podeGravar = true;
                                temCombinacao = true;
                                temCombinacao03 = false;
                            }
                        }
                        String combinacao03ProdutoAtual = "";
                        // With combination 3 the text of its label is saved, and when the
                        // preference requests combination 3 it alone decides the write:
                        // temCombinacao03 is set and temCombinacao cleared.
                        if (!combinacao03.equals("N")) {
                            combinacao03ProdutoAtual = combinacao03Text.getText().toString();
                            if (mostraCombinacao03Produto) {
                                podeGravar = true;
                                temCombinacao03 = true;
                                temCombinacao = false;
                            }
                        }

                        // An empty flex label is saved as 0.
                        String valorFlex = prdDet_totalFlex.getText().toString();
                        if (valorFlex.equals("")){
                            valorFlex = "0";
                        }

                        // Minimum and maximum price are enforced only for this database name
                        // outside "Troca" orders, and only when a minimum other than 0 was loaded.
                        if (nomeBanco.equalsIgnoreCase("PSi_Palato") && !tipoDescricao.equalsIgnoreCase("Troca")) {
                            //Testa preço mínimo e preço máximo
                            if (!bf.valorIgualPSi(prdDet_precoMinimo.getText().toString(),"0")) {
                                String valorUnitario = unitarioE.getText().toString();
                                // A unit price below the minimum is allowed only under an active
                                // promotion when the quantity has reached the promotion threshold.
                                if (bf.valorMenorPSi(valorUnitario, prdDet_precoMinimo.getText().toString())) {
                                    if (promocaoAtiva){
                                        if (bf.valorMenorPSi(quantidadeE.getText().toString(), promocaoQuantidade)){
                                            bf.mostraToast(ProdutoDetalhesInternov3.this,"Valor unitário do produto menor que o permitido!", Toast.LENGTH_SHORT);
                                            podeGravar = false;
                                        }
                                    }else {
                                        bf.mostraToast(ProdutoDetalhesInternov3.this,"Valor unitário do produto menor que o permitido!", Toast.LENGTH_SHORT);
                                        podeGravar = false;
                                    }
                                }
                                // The maximum is the price plus 15 percent set by
                                // atualizaPrecoMaximo; anything above it blocks the write.
                                if (bf.valorMaiorPSi(valorUnitario, prdDet_precoMaximo.getText().toString())) {
                                    //Mostra erro para o usuário
                                    bf.mostraToast(ProdutoDetalhesInternov3.this,"Valor unitário do produto maior que o permitido!", Toast.LENGTH_SHORT);
                                    podeGravar = false;
                                }
                                // For example unit 10, discount total 6 and quantity 3 give 10
                                // minus 2, which is 8; with a minimum of 9 the write is blocked.
                                if (bf.valorMaiorPSi(descontoTotalE.getText().toString(), "0")){
                                    // The unit price minus the discount per unit must also stay at or
                                    // above the minimum.
                                    String valorUnitario1 = bf.subtracaoPSi(unitarioE.getText().toString(), bf.divisaoPSi(descontoTotalE.getText().toString(), quantidadeE.getText().toString()));
                                    if (bf.valorMenorPSi(valorUnitario1, prdDet_precoMinimo.getText().toString())) {
                                        //Mostra erro para o usuário
                                        bf.mostraToast(ProdutoDetalhesInternov3.this, "Valor unitário do produto menor que o permitido com o desconto aplicado!", Toast.LENGTH_SHORT);
                                        podeGravar = false;
                                    }
                                }
                            }
                        }

                        // The line is written with temCombinacao and temCombinacao03 telling
                        // requisicaoProdutoSQLv2 which combination value to use, and the flex and
                        // total passed through ajeitaDecimal.
                        if (podeGravar) {
                            mydb.requisicaoProdutoSQLv2(temCombinacao,temCombinacao03,controlePedido, controleProduto, "0", quantidadeE.getText().toString(), descontoTotal, bf.ajeitaDecimal(valorTotal), "0", sequencia, SQcombinacao,combinacao03ProdutoAtual,bf.ajeitaDecimal(valorFlex));
                            // The promotion combination record is written only for a line with a
                            // regular combination under an active promotion, using the list and
                            // price loaded by the promotion task.
                            if (temCombinacao){
                                if (promocaoAtiva){
                                    mydb.grava_CombinacaoPromocao(controlePedido,controleProduto,listaPromocaoo,PRECO_PRODUTO);
                                }
                            }
                            // The flag asks the order's product list to reload, and RESULT_OK
                            // tells the caller the order changed.
                            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO", true);
                            setResult(RESULT_OK, new Intent());
                            finish();
                        }else {
                            // The combination message is shown only when the product has
                            // combinations and none was chosen; price-limit failures already
                            // showed their own message.
                            if (!temCombinacao && !temCombinacao03 && (!combinacao01.equals("0") || !combinacao02.equals("0") || !combinacao03.equals("N"))) {
                                bf.mostraToast(ProdutoDetalhesInternov3.this, "Necessário selecionar combinação para esse produto", Toast.LENGTH_SHORT);
                            }
                            //Atualiza Listener
                            quantidadeE.addTextChangedListener(textWatcher);
                            unitarioE.addTextChangedListener(textWatcher);
                            descontoE.addTextChangedListener(textWatcher);
                            descontoTotalE.addTextChangedListener(textWatcher);
                        }

                    } else {
                        bf.mostraToast(ProdutoDetalhesInternov3.this, " Valor Unitário precisa ser maior que 0", Toast.LENGTH_SHORT);
                    }
                } else {
                    bf.mostraToast(ProdutoDetalhesInternov3.this, " Quantidade precisa ser maior que 0", Toast.LENGTH_SHORT);
                }
            }
        });

        // Deletes the line by order, product and sequence, then flags the list for reload and
        // returns RESULT_OK like the add button.
        removeProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Perdefoco();
                mydb = DbHelper.getInstance(ProdutoDetalhesInternov3.this);
                mydb.removeProdutoPedido(controlePedido, controleProduto, controleSequencia);
                SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO", true);
                setResult(RESULT_OK, new Intent());
                finish();
            }
        });

        //Inicia ToolBar(BackButton na toolBar)
        ActionBar ab = getSupportActionBar();
        if (ab!=null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home item goes through onSuperBackPressed so the keyboard is hidden before
        // leaving.
        if (item.getItemId() == android.R.id.home){
            onSuperBackPressed();   //Back button da activity
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {//Botão de voltar do celular
        onSuperBackPressed();
    }

    /**
     * Hides the keyboard and clears focus before the default back behaviour closes the activity.
     */
    public void onSuperBackPressed() {
        Perdefoco();
        super.onBackPressed();
    }

    /**
     * Hides the keyboard and drops focus from all four edit fields, so no field keeps the cursor
     * when a button acts.
     */
    private void Perdefoco(){
        bf.retiraTeclado(this);
        quantidadeE.clearFocus();
        unitarioE.clearFocus();
        descontoE.clearFocus();
        descontoTotalE.clearFocus();
    }

    /**
     * One watcher serves quantity, unit price, discount percentage and discount total; after each
     * edit it recomputes the dependent fields from the one that changed.
     */
    TextWatcher textWatcher = new TextWatcher() {
        String valorAntigoDoCampo;
        int posicaoClicada;
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Text before the edit, used to undo an entry that breaks a limit (stock, 100 percent,
            // or the gross total).
            valorAntigoDoCampo = ""+s; //Salva texto antigo
            posicaoClicada = start; //Posição do cursor do usuário
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //Ajeita a nova posição do cursor
            if(s.length() > valorAntigoDoCampo.length()) {
                posicaoClicada++;
            }
        }

        @Override
        public void afterTextChanged(final Editable editable) {
            if(editable != null) {

                // After typing, the scroll view is moved to the bottom unless tipoTela is
                // PAISAGEM; since onCreate sets RETRATO, it scrolls every time.
                ScrollViewProduto.post(new Runnable() {//Quando termina a digitação o scroll desce novamente para baixo
                    @Override
                    public void run() {
                        if (!tipoTela.equals("PAISAGEM")) {
                            ScrollViewProduto.scrollTo(0, ScrollViewProduto.getBottom());
                        }
                    }
                });

                BancoDeFuncoes bf = new BancoDeFuncoes();
                // Values are read before any field is rewritten, so each branch works from what
                // the user saw when the edit happened.
                String QTD = quantidadeE.getText().toString();
                String UNIT = unitarioE.getText().toString();
                String DESC = descontoE.getText().toString();
                String VLTOTAL = totalE.getText().toString();
                String descontoTotal;

                //Se a posição do cursor for maior que o texto ela será igual ao tamanho do texto
                if (posicaoClicada > editable.length()) {
                    posicaoClicada = editable.length();
                }

                //Remove Listeners
                quantidadeE.removeTextChangedListener(textWatcher);
                unitarioE.removeTextChangedListener(textWatcher);
                descontoE.removeTextChangedListener(textWatcher);
                descontoTotalE.removeTextChangedListener(textWatcher);

                // The changed field is found by comparing the hash code of each field's text with
                // the edited text, checking quantity first.
                if (quantidadeE.getText().hashCode() == editable.hashCode()) {
                    String quantidade = editable.toString();
                    //Se o unitário não for maior que 0, puxa novamente o preço ao digitar quantidade
                    if (!bf.valorMaiorPSi(UNIT,"0")) {
                        unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,preco.getText().toString()));
                        Log.e("teste","(7) ("+unitarioE.getText().toString()+")",null);
                    }

                    // With a promotion, the quantity already in other lines of the product is
                    // added to the typed quantity; for example 4 recorded plus 6 typed gives 10,
                    // which reaches a threshold of 10.
                    if (promocaoAtiva){
                        //Muda promoção, o unitário e quantidade
                        String quantidadePromocaoO = mydb.retornaQuantidade_CombinacaoPromocaoSemCombinacao(controlePedido,controleProduto,SQcombinacao);
                        quantidadePromocaoO = bf.somaPSi(quantidade,quantidadePromocaoO);
                        String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocaoo,quantidadePromocaoO);
                        promocaoDescricao = valoresPromocao[0];
                        promocaoQuantidade = valoresPromocao[1];
                        promocaoPreco = valoresPromocao[2];
                        String mensagemPromocao = bf.montaMensagemPromocao(unidade.getText().toString(),promocaoDescricao,promocaoQuantidade,promocaoPreco);
                        prdDet_promocao.setText(mensagemPromocao);
                        // Reaching the threshold applies the promotion price as unit price, sets
                        // discount to 0 and locks unit and discount fields; below it the regular
                        // price returns and the fields unlock.
                        if (bf.valorMaiorIgualPSi(quantidadePromocaoO,promocaoQuantidade)) {
                            String precoA = bf.formataUnitario(ProdutoDetalhesInternov3.this,promocaoPreco);
                            preco.setText(precoA);
                            prdDet_unitarioAntigo.setText(precoA);
                            UNIT = precoA;
                            DESC = "0";
                            unitarioE.setEnabled(false);
                            descontoE.setEnabled(false);
                            descontoTotalE.setText("0");
                            descontoTotalE.setEnabled(false);
                        }else {
                            String precoA = bf.formataUnitario(ProdutoDetalhesInternov3.this,PRECO_PRODUTO);
                            preco.setText(precoA);
                            prdDet_unitarioAntigo.setText(PRECO_ANTIGO);
                            UNIT = precoA;
                            unitarioE.setEnabled(true);
                            descontoE.setEnabled(true);
                            descontoTotalE.setEnabled(true);
                        }
                    }

                    //Testa se bloqueia pedidos com estoque zero
                    //Se bloquear não use o valor digitado e recupere o anterior
                    if (bloqueioEstoqueZero && (bf.valorMaiorPSi(quantidade,estoque.getText().toString()))){
                        quantidade = valorAntigoDoCampo;
                        if (posicaoClicada > quantidade.length()){
                            posicaoClicada = quantidade.length();
                        }
                    }

                    String desconto = DESC;
                    // Total is quantity times unit price and the discount total is the percentage
                    // times one percent of it; quantity 4 at 12.5 gives 50, and 10 percent gives
                    // 5.
                    String valorTotal = bf.multiplicacaoPSi(quantidade, UNIT);

                    if (bf.valorMaiorPSi(desconto,"0")){
                        String umPorcento = bf.divisaoPSi(valorTotal,"100");
                         descontoTotal = bf.multiplicacaoPSi(desconto,umPorcento);
                    }else {
                        // Without a positive percentage the discount total becomes empty and is
                        // formatted from that.
                        descontoTotal = "";
                    }

                    // Quantity is written back unformatted so the cursor position the user was
                    // typing at remains valid.
                    quantidadeE.setText(quantidade);
                    quantidadeE.setSelection(posicaoClicada);
                    unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,UNIT));
                    Log.e("teste","(8) ("+unitarioE.getText().toString()+")",null);
                    descontoE.setText(desconto);
                    descontoTotalE.setText(bf.formataPreco(descontoTotal));
                    totalE.setText(bf.formataPreco(valorTotal));
                    totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(totalE.getText().toString(), descontoTotalE.getText().toString())));

                    // The maximum discount depends on quantity, so it is fetched again with the
                    // new quantity.
                    if (utilizaTesteDesconto && !pedidoEnviado && !controleProduto.equals(freteControle)) {
                        descontoMaximoProduto(quantidade);
                    }

                } else if (unitarioE.getText().hashCode() == editable.hashCode()){
                    String unitario = editable.toString();

                    String desconto = DESC;
                    String valorTotal = bf.multiplicacaoPSi(QTD, unitario);

                    if (bf.valorMaiorPSi(desconto,"0")){
                        String umPorcento = bf.divisaoPSi(valorTotal,"100");
                        descontoTotal = bf.multiplicacaoPSi(desconto,umPorcento);
                    }else {
                        descontoTotal = "";
                    }

                    unitarioE.setText(unitario);
                    Log.e("teste","(9) ("+unitarioE.getText().toString()+")",null);
                    if (posicaoClicada > unitario.length()){
                        posicaoClicada = unitario.length();
                    }
                    // Quantity is reformatted here since it was not the field being typed in.
                    quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,QTD));
                    unitarioE.setSelection(posicaoClicada);
                    descontoE.setText(desconto);
                    descontoTotalE.setText(bf.formataPreco(descontoTotal));
                    totalE.setText(bf.formataPreco(valorTotal));
                    totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(totalE.getText().toString(), descontoTotalE.getText().toString())));

                } else if (descontoE.getText().hashCode() == editable.hashCode()){
                    String desconto = editable.toString();

                    // A percentage above 100 is rejected and the previous text restored.
                    if (bf.valorMaiorPSi(desconto,"100")){
                        desconto = valorAntigoDoCampo;
                        if (posicaoClicada > desconto.length()){
                            posicaoClicada = desconto.length();
                        }
                    }

                    // A percentage change keeps the total and recomputes the discount total; 20
                    // percent of 50 gives 10.
                    String valorTotal = VLTOTAL;
                    String umPorcento = bf.divisaoPSi(valorTotal,"100");
                    descontoTotal = bf.multiplicacaoPSi(desconto,umPorcento);

                    quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,QTD));
                    unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,UNIT));
                    Log.e("teste","(10) ("+unitarioE.getText().toString()+")",null);
                    descontoE.setText(desconto);
                    descontoE.setSelection(posicaoClicada);
                    descontoTotalE.setText(bf.formataPreco(descontoTotal));
                    totalE.setText(bf.formataPreco(valorTotal));
                    totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(totalE.getText().toString(), descontoTotalE.getText().toString())));

                } else if (descontoTotalE.getText().hashCode() == editable.hashCode()){
                    String descontoTotal1 = editable.toString();

                    // A discount total larger than the gross total is rejected and the previous
                    // text restored.
                    if (bf.valorMaiorPSi(descontoTotal1,VLTOTAL)){
                        descontoTotal1 = valorAntigoDoCampo;
                        if (posicaoClicada > descontoTotal1.length()){
                            posicaoClicada = descontoTotal1.length();
                        }
                    }

                    // The percentage is derived with the private porcentagemCorreta; a discount of
                    // 5 on a total of 50 gives 10.
                    String desconto = porcentagemCorreta(descontoTotal1,VLTOTAL);
                    String valorTotal = VLTOTAL;

                    quantidadeE.setText(bf.formataQuantidade(ProdutoDetalhesInternov3.this,QTD));
                    unitarioE.setText(bf.formataUnitario(ProdutoDetalhesInternov3.this,UNIT));
                    Log.e("teste","(11) ("+unitarioE.getText().toString()+")",null);
                    descontoE.setText(desconto);
                    descontoTotalE.setText(descontoTotal1);

                    if (posicaoClicada > descontoTotal1.length()){
                        posicaoClicada = descontoTotal1.length();
                    }
                    descontoTotalE.setSelection(posicaoClicada);
                    totalE.setText(bf.formataPreco(valorTotal));
                    totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(totalE.getText().toString(), descontoTotalE.getText().toString())));
                }
                // Flex is recomputed from the price, quantity and net total after every edit;
                // without flex the label shows 0.
                if (temCalculoFlex) {
                    String valorFlex = mydb.retornaValorFlex(preco.getText().toString(), quantidadeE.getText().toString(), totalMenosDesconto.getText().toString());
                    if (bf.valorMaiorPSi(valorFlex, "0")) {
                        prdDet_totalFlex.setTextColor(getResources().getColor(R.color.verdeEscuro));
                    } else if (bf.valorMenorPSi(valorFlex, "0")) {
                        prdDet_totalFlex.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
                    }
                    prdDet_totalFlex.setText(valorFlex);
                }else {
                    prdDet_totalFlex.setText("0");
                }

                //Reativa Listeners
                quantidadeE.addTextChangedListener(textWatcher);
                unitarioE.addTextChangedListener(textWatcher);
                descontoE.addTextChangedListener(textWatcher);
                descontoTotalE.addTextChangedListener(textWatcher);
            }
        }
    };

    /**
     * Returns the discount as a percentage of the total, or an empty string unless both values are
     * greater than 0.
     */
    private String porcentagemCorreta (String descontoTotal, String valorTotal){
        String porcento = "";
        if (bf.valorMaiorPSi(descontoTotal,"0") && bf.valorMaiorPSi(valorTotal,"0")) {
            // The ratio times 100 is rounded by arredondaPSiCINCO before trailing zeros are
            // trimmed.
            porcento = bf.arredondaPSiCINCO(bf.multiplicacaoPSi(bf.divisaoPSi(descontoTotal, valorTotal), "100"));
            // Removes three trailing zeros if present, otherwise two, otherwise one, so at most
            // three characters go; for example "2.50000" becomes "2.50".
            if (porcento.substring(porcento.length() - 3).equals("000")) {
                porcento = porcento.substring(0, porcento.length() - 3);
            } else if (porcento.substring(porcento.length() - 2).equals("00")) {
                porcento = porcento.substring(0, porcento.length() - 2);
            } else if (porcento.substring(porcento.length() - 1).equals("0")) {
                porcento = porcento.substring(0, porcento.length() - 1);
            }
        }
        return porcento;
    }

    /**
     * Requests the maximum discount for customer, product, payment condition and quantity; the row
     * is shown only when the returned value is above 0 and is not hidden again here.
     */
    private void descontoMaximoProduto(String quantidade){
        String controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));
        String codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        new DatabaseInterna.descontoMaximoInternoV3(this, codigoCliente, controleProduto, controleCondicao, quantidade, new DatabaseInterna.descontoMaximoInternoV3.AsyncResposta() {
            @Override
            public void valorRetorno(String descontoProdutov3, String porcentagemDescontoMinimav3) {
                Log.e("teste",descontoProdutov3+"<>"+porcentagemDescontoMinimav3,null);
                if (bf.valorMaiorPSi(descontoProdutov3,"0")){
                    layoutDescontoMaximo.setVisibility(View.VISIBLE);
                    descontoMaximo.setText(porcentagemDescontoMinimav3);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Maximum price is the displayed price plus 15 percent of it; a price of 20 gives 23.
     */
    private void atualizaPrecoMaximo() {
        prdDet_precoMaximo.setText(bf.formataPreco(bf.somaPSi(preco.getText().toString(),bf.multiplicacaoPSi("0.15",preco.getText().toString()))));
    }

    /**
     * Runs its query at most once per screen; the flag is set right after the task starts, so
     * later calls do nothing.
     */
    private void descontoMaximoFlex(){
        if (!carregouValorMinimo){
            // Both rows are shown at once and hidden again if the query returns no positive
            // minimum.
            layoutPrecoMinimo.setVisibility(View.VISIBLE);
            layoutPrecoMaximo.setVisibility(View.VISIBLE);
            String controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));
            String codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
            // Asks for quantity 1, so the minimum price does not depend on the quantity typed.
            new DatabaseInterna.descontoMaximoInternoV3(this, codigoCliente, controleProduto, controleCondicao, "1", new DatabaseInterna.descontoMaximoInternoV3.AsyncResposta() {
                @Override
                public void valorRetorno(String descontoProdutov3, String porcentagemDescontoMinimav3) {
                    if (bf.valorMaiorPSi(descontoProdutov3, "0")) {
                        layoutPrecoMinimo.setVisibility(View.VISIBLE);
                        layoutPrecoMaximo.setVisibility(View.VISIBLE);
                        // The label shows the minimum discount percentage as an integer padded by
                        // strzero to width 2.
                        String txtMin = "Min.(-"+bf.strzero(""+bf.retornaInt(porcentagemDescontoMinimav3), 2)+"%)";
                        prdDet_precoMinimoText.setText(txtMin);
                        prdDet_precoMinimo.setText(descontoProdutov3);
                        String txtMax = "Max.(+15%)";
                        prdDet_precoMaximoText.setText(txtMax);
                        atualizaPrecoMaximo();
                    } else {
                        // Without a minimum, the minimum value becomes "0", which makes the add
                        // button skip the minimum and maximum checks.
                        layoutPrecoMinimo.setVisibility(View.GONE);
                        layoutPrecoMaximo.setVisibility(View.GONE);
                        prdDet_precoMinimo.setText("0");
                        prdDet_precoMaximoText.setText("0");
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            carregouValorMinimo = true;
        }
    }

    /**
     * Clears focus from all edit fields and then hides the keyboard using the window token of the
     * given field.
     */
    private void removeTeclado(TextView campoTexto, Context context){
        Perdefoco();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }
}
