/*
 * Shows and edits one product line of an order. onCreate reads the order, product and sequence
 * keys stored through DbHelper and several preference flags, fills the screen through
 * preencheDetalhesProduto, and wires the buttons. One textWatcher is shared by the quantity, unit
 * price, discount percent and discount total fields; when one of them changes it recomputes the
 * others, and it detaches from all four while it writes so its own setText calls do not re-enter
 * it. The combination dialogs collect choices in the combinacaoMontada fields and commit them to
 * combinacaoProdutoAtual, which saving requires when the product has combination levels. Adding or
 * removing the line sets CARREGA_PRODUTOS_PEDIDO, returns RESULT_OK and finishes; for an order
 * already sent, the screen becomes read-only.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Activity state lives in fields that onCreate, preencheDetalhesProduto, the click listeners and
 * textWatcher all read and overwrite. Most of it is therefore only meaningful after onCreate has
 * run through to the end of the fill step.
 */
public class ProdutoDetalhes extends AppCompatActivity {

    /**
     * Read from SOLICITACOMBINACAOPRODUTO, defaulting to true. When false, the third combination
     * row stays hidden, and on add the third combination no longer makes the line saveable without
     * a chosen combination.
     */
    private boolean mostraCombinacao03Produto;
    /**
     * When true, the quantity branch of textWatcher rejects a typed quantity greater than the
     * stock text shown and restores the previous text.
     */
    private boolean bloqueioEstoqueZero;
    /**
     * Starts from the UTILIZAFLEX preference. onCreate forces it false for "Troca" orders on one
     * named database. When true, the flex row is shown and recomputed after every edit; when
     * false, afterTextChanged writes "0" to it.
     */
    private boolean temCalculoFlex;
    /**
     * Gates descontoMaximoProduto, both during the initial fill and after each quantity change,
     * and only while the order is not sent.
     */
    private boolean utilizaTesteDesconto;
    /**
     * When true and the unit price is above zero after filling, the editable unit field is
     * replaced on screen by a separate locked field that holds a copy of its text.
     */
    private boolean trancaUnitario;
    private String nomeBanco;
    /**
     * These three keys come from positions 0, 1 and 2 of recebeValoresPedido. Together they
     * identify the row in requisicao_produto that this screen reads, overwrites or deletes.
     */
    private String controlePedido;
    private String controleProduto;
    private String controleSequencia;
    /**
     * Empty until it is filled from the saved row's rqp_sequencia, or from ultimaSequenciaPedido
     * on the first add. It is passed to requisicaoProdutoSQLv2 as the line's sequence.
     */
    private String sequencia;
    /**
     * Formatted list price of the product for the selected client. The quantity branch restores it
     * when the promotion threshold is no longer reached, and it is sent with the promotion record
     * on save.
     */
    private String PRECO_PRODUTO;
    /**
     * Formatted old unit price, or empty when listaConjuntoVenda is empty. textWatcher puts it
     * back into the old-price label when a promotion price stops applying.
     */
    private String PRECO_ANTIGO;
    /**
     * Level codes returned by retornaCombinacaoProduto. An empty string means the product does not
     * use that level, and that drives which rows, dialogs and save rules apply.
     */
    private String combinacao01, combinacao02, combinacao03;
    /**
     * The combinacaoMontada values are the choices made inside the dialog. combinacaoProdutoAtual
     * is the committed code that is saved and used for the stock lookup; it is empty while nothing
     * has been committed.
     */
    private String combinacaoMontada, combinacaoMontada2, combinacaoMontada3, combinacaoProdutoAtual;
    /**
     * Taken from the ETAPADESCRICAO extra. The value "Troca" switches off flex and the minimum and
     * maximum price checks for the named database.
     */
    private String tipoDescricao;

    private ScrollView mScrollView;
    private TextView prdDet_estruturado, prdDet_alternativo, prdDet_descricao, prdDet_unidade, prdDet_estoque;
    private TextView prdDet_preco, prdDet_unitarioAntigo, prdDet_dataAntiga, prdDet_total, prdDet_descontoMaximo;
    private TextView prdDet_totalMenosDesconto, prdDet_totalFlex, prdDet_combinacao01, prdDet_combinacao02, prdDet_combinacao03;
    private EditText prdDet_quantidade, prdDet_unitario, prdDet_desconto, prdDet_descontoTotal;
    private TextView removeProduto, adicionaProduto, prdDet_selecionaCombinacao, prdDet_promocao, botaoMais, botaoMenos;

    LinearLayout layoutCombinacaoTotal, layoutCombinacao01, layoutCombinacao02, layoutCombinacao03, layoutDescontoMaximo;
    LinearLayout layoutTotalFlex, estoqueDetalhes, unitarioAntigo;

    /**
     * Product key that marks the freight line. When the product matches it, the screen takes the
     * freight branch with quantity fixed at 1.
     */
    private String freteControle;
    /**
     * Static, so every instance shares it. onCreate sets it to RETRATO, and textWatcher scrolls to
     * the bottom unless it equals PAISAGEM.
     */
    private static String tipoTela;

    private DbHelper mydb;

    private final BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Read once in onCreate. When true, watchers are never attached, the discount maximum is never
     * computed and the fill step swaps the editors for read-only copies.
     */
    private boolean pedidoEnviado = false;

    private Button copiaPrecoAtual, copiaUnitarioAntigo;

    /**
     * Read from preferences and passed to precoUnitarioAntigo. An empty value blanks the old price
     * and date, which hides the old-price row.
     */
    private String listaConjuntoVenda;

    //CONTROLE DE TABELAS DE PREÇO
    private String controleCondicao;
    LinearLayout layoutPrecoMinimo, layoutPrecoMaximo;
    private TextView prdDet_precoMinimoText, prdDet_precoMinimo;
    private TextView prdDet_precoMaximoText, prdDet_precoMaximo;
    /**
     * Lets descontoMaximoFlex query and fill the minimum and maximum rows only once per activity
     * instance.
     */
    private boolean carregouValorMinimo;
    //CONTROLE DE DESCONTO MAXIMO
    private String descontoMaximoProduto;

    //CONTROLE DE PROMOÇÕES
    private String listaPromocao;
    /**
     * Set only when this product's key is in listaPromocaoProdutos. It enables tier recalculation
     * in the quantity branch and relaxes the minimum-price check on add.
     */
    private boolean promocaoAtiva;
    private String promocaoDescricao;
    /**
     * Threshold quantity and promotional price of the current tier, taken from
     * retornaPromocaoDetalhes. The fill step and each quantity edit replace them.
     */
    private String promocaoQuantidade;
    private String promocaoPreco;
    private String listaPromocaoAtiva;
    private String listaPromocaoPrdString;
    /**
     * Built by splitting the promotion-products extra on commas. Because "".split(",") yields one
     * empty element, the size check later passes even for an empty extra, and contains decides
     * alone.
     */
    private ArrayList<String> listaPromocaoProdutos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below returns views.
        setContentView(R.layout.activity_produto_detalhes);
        mScrollView = findViewById(R.id.produtDetalhesScrollView);
        //----------------------------------------------------------------------------------------//
        sequencia = "";
        combinacaoProdutoAtual = "";
        // Both promotion extras are required; requireNonNull throws if the intent carries no
        // extras at all.
        listaPromocaoAtiva = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.listaPromocaoAtiva_identificador));
        listaPromocaoPrdString = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.listaPromocaoProdutos_identificador));
        listaPromocaoProdutos = new ArrayList<>(Arrays.asList(listaPromocaoPrdString.split(",")));
        //----------------------------------------------------------------------------------------//
        tipoDescricao = Objects.requireNonNull(getIntent().getExtras()).getString("ETAPADESCRICAO");
        mydb = DbHelper.getInstance(this);
        //----------------------------------------------------------------------------------------//
        SharedPrefe.inicializaSharedPreferences(ProdutoDetalhes.this);
        bloqueioEstoqueZero = SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO", false);
        mostraCombinacao03Produto = SharedPrefe.leituraBooleanSD("SOLICITACOMBINACAOPRODUTO", true);
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO", false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);
        trancaUnitario = SharedPrefe.leituraBooleanSD("BLOQUEIAUNITARIOPEDIDO", false);
        freteControle = SharedPrefe.leituraStringSD("FRETE_CONTROLE", "");
        listaConjuntoVenda = SharedPrefe.leituraStringSD("LISTA_CONJUNTOS_VENDASA_", "");
        nomeBanco = mydb.getNomeDatabase();
        //----------------------------------------------------------------------------------------//
        String[] valoresSalvos = mydb.recebeValoresPedido();
        controlePedido = valoresSalvos[0];
        controleProduto = valoresSalvos[1];
        controleSequencia = valoresSalvos[2];
        //----------------------------------------------------------------------------------------//
        pedidoEnviado = mydb.pedidoEnviado(controlePedido);
        // Price lookup for the client stored under SelecaoModuloClientes, formatted as a unit
        // value. The fill step shows it, and the promotion branch falls back to it.
        PRECO_PRODUTO = bf.formataUnitario(ProdutoDetalhes.this, mydb.precoProduto(mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes)), controleProduto));
        //----------------------------------------------------------------------------------------//
        carregouValorMinimo = false;
        listaPromocao = "";
        promocaoAtiva = false;
        promocaoDescricao = "";
        promocaoQuantidade = "";
        promocaoPreco = "";
        //----------------------------------------------------------------------------------------//
        controleCondicao = mydb.recebeValorSalvo(getString(R.string.CondicaoPedidoAtual));
        //----------------------------------------------------------------------------------------//
        prdDet_estruturado = findViewById(R.id.prdDeta_Estruturadoo);
        prdDet_alternativo = findViewById(R.id.prdDeta_Alternativo);
        prdDet_descricao = findViewById(R.id.prdDeta_Descricao);
        prdDet_unidade = findViewById(R.id.prdDeta_Unidade);
        prdDet_preco = findViewById(R.id.prdDeta_Preco);
        prdDet_combinacao01 = findViewById(R.id.prdDeta_Combinacao01);
        prdDet_combinacao02 = findViewById(R.id.prdDeta_Combinacao02);
        prdDet_combinacao03 = findViewById(R.id.prdDeta_Combinacao03);
        prdDet_selecionaCombinacao = findViewById(R.id.prdDeta_SelecionaCombinacao);
        prdDet_preco = findViewById(R.id.prdDeta_Preco);
        prdDet_preco = findViewById(R.id.prdDeta_Preco);
        prdDet_estoque = findViewById(R.id.prdDeta_Estoque);
        prdDet_quantidade = findViewById(R.id.prdDeta_Quantidade);
        prdDet_unitario = findViewById(R.id.prdDeta_Unitario);
        prdDet_unitarioAntigo = findViewById(R.id.prdDeta_UnitarioAntigo);
        prdDet_dataAntiga = findViewById(R.id.prdDeta_DataAntigo);
        prdDet_total = findViewById(R.id.prdDeta_Total);
        prdDet_descontoMaximo = findViewById(R.id.prdDeta_DescontoMaximo);
        prdDet_desconto = findViewById(R.id.prdDeta_Desconto);
        prdDet_descontoTotal = findViewById(R.id.prdDeta_DescontoTotal);
        prdDet_totalMenosDesconto = findViewById(R.id.prdDeta_TotalDesconto);
        prdDet_totalFlex = findViewById(R.id.prdDeta_TotalFlex);
        prdDet_promocao = findViewById(R.id.prdDeta_promocao);
        //----------------------------------------------------------------------------------------//
        //BOTÕES
        copiaPrecoAtual = findViewById(R.id.botaoCopiarPrecoAtual);
        copiaUnitarioAntigo = findViewById(R.id.botaoCopiarUnitario);
        botaoMais = findViewById(R.id.prdDeta_botaoMais);
        botaoMenos = findViewById(R.id.prdDeta_botaoMenos);
        adicionaProduto = findViewById(R.id.produtoDetalhes_Adicionar);
        removeProduto = findViewById(R.id.produtoDetalhes_Remover);
        //----------------------------------------------------------------------------------------//
        estoqueDetalhes = findViewById(R.id.linearLayoutEstoqueDetalhes);
        unitarioAntigo = findViewById(R.id.linearLayoutUnitarioAntigo);
        layoutCombinacaoTotal = findViewById(R.id.linearLayoutCombinacaoTotal);
        layoutCombinacao01 = findViewById(R.id.linearLayoutComb01Detalhes);
        layoutCombinacao02 = findViewById(R.id.linearLayoutComb02Detalhes);
        layoutCombinacao03 = findViewById(R.id.linearLayoutComb03Detalhes);
        layoutDescontoMaximo = findViewById(R.id.linearLayoutDescontoMaximo);
        layoutTotalFlex = findViewById(R.id.linearLayoutValorFlex);
        layoutPrecoMinimo = findViewById(R.id.linearLayout_precoMinimo);
        layoutPrecoMaximo = findViewById(R.id.linearLayout_precoMaximo);
        prdDet_precoMinimoText = findViewById(R.id.prdDeta_PrecoMinimoText);
        prdDet_precoMinimo = findViewById(R.id.prdDeta_PrecoMinimo);
        prdDet_precoMaximoText = findViewById(R.id.prdDeta_PrecoMaximoText);
        prdDet_precoMaximo = findViewById(R.id.prdDeta_PrecoMaximo);
        //----------------------------------------------------------------------------------------//
        //PROGRAMAÇÃO INICIAL DA TELA DE DETALHES//
        String[] valoresCombinacao = mydb.retornaCombinacaoProduto(controleProduto);
        combinacao01 = valoresCombinacao[0];
        combinacao02 = valoresCombinacao[1];
        combinacao03 = valoresCombinacao[2];
        if (combinacao01.equals("")) {
            layoutCombinacao01.setVisibility(View.GONE);
        }
        if (combinacao02.equals("")) {
            layoutCombinacao02.setVisibility(View.GONE);
        }
        // The third row is hidden both when the level is unused and when the preference turns it
        // off. The level code stays set, so the third-combination dialog can still open.
        if (combinacao03.equals("")) {
            layoutCombinacao03.setVisibility(View.GONE);
        } else if (!mostraCombinacao03Produto) {
            layoutCombinacao03.setVisibility(View.GONE);
        }
        // With no level in use, the whole combination block is removed from the layout, including
        // the button that opens the dialogs.
        if (combinacao01.equals("") && combinacao02.equals("") && combinacao03.equals("")) {
            layoutCombinacaoTotal.setVisibility(View.GONE);
        }
        // For this one database, flex is switched off on "Troca" orders before its row's
        // visibility is decided just below.
        if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
            if (tipoDescricao.equalsIgnoreCase("Troca")) {
                temCalculoFlex = false;
            }
        }
        if (temCalculoFlex) {
            layoutTotalFlex.setVisibility(View.VISIBLE);
        } else {
            layoutTotalFlex.setVisibility(View.GONE);
        }
        // Both limit rows start hidden; only descontoMaximoFlex shows them, and only when a
        // minimum price above zero exists.
        layoutPrecoMinimo.setVisibility(View.GONE);
        layoutPrecoMaximo.setVisibility(View.GONE);
        //----------------------------------------------------------------------------------------//
        tipoTela = "RETRATO";
        // The fill runs before the watchers are attached at the end of onCreate, so its many
        // setText calls do not trigger any recalculation.
        preencheDetalhesProduto(controlePedido, controleProduto, controleSequencia);
        //----------------------------------------------------------------------------------------//
        prdDet_promocao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the promotion list dialog for the unit text and the listaPromocao built
                // during the fill step.
                bf.montaAlerDialogPromocoes(ProdutoDetalhes.this, prdDet_unidade.getText().toString(), listaPromocao);
            }
        });
        //----------------------------------------------------------------------------------------//
        copiaPrecoAtual.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Focus is cleared first so the field loses the keyboard before its text is
                // replaced. An empty price is ignored.
                Perdefoco();
                String precoAtual = prdDet_preco.getText().toString();
                if (!precoAtual.equals("")) {
                    prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, precoAtual));
                }
            }
        });
        //----------------------------------------------------------------------------------------//
        botaoMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The incremented quantity is written through setText. When the watchers are
                // attached, this runs the quantity branch, which recomputes totals, promotion tier
                // and the stock block.
                removeTeclado(prdDet_quantidade, ProdutoDetalhes.this);
                String quantidade = prdDet_quantidade.getText().toString();
                quantidade = bf.somaPSi(quantidade, "1");
                prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, quantidade));
            }
        });
        //----------------------------------------------------------------------------------------//
        botaoMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTeclado(prdDet_quantidade, ProdutoDetalhes.this);
                String quantidade = prdDet_quantidade.getText().toString();
                // The decrement is skipped when the quantity is not above zero; the setText then
                // triggers the same recomputation as the plus button.
                if (bf.valorMaiorPSi(quantidade, "0")) {
                    quantidade = bf.subtracaoPSi(quantidade, "1");
                    prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, quantidade));
                }
            }
        });
        //----------------------------------------------------------------------------------------//
        copiaUnitarioAntigo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Perdefoco();
                String precoUnitarioAntigo = prdDet_unitarioAntigo.getText().toString();
                // The old price is copied into the unit field as-is, without an empty check, and
                // the unit branch of the watcher recomputes the totals.
                prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, precoUnitarioAntigo));
            }
        });
        //----------------------------------------------------------------------------------------//
        prdDet_selecionaCombinacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nothing committed, all three dialog selections start empty. Otherwise each
                // one is pre-seeded from the committed code by asking DbHelper in SEQUENCIA mode.
                if (combinacaoProdutoAtual.equals("")) {
                    combinacaoMontada = "";
                    combinacaoMontada2 = "";
                    combinacaoMontada3 = "";
                } else {
                    combinacaoMontada = mydb.retornaCombinacao01("SEQUENCIA", combinacao01, combinacaoProdutoAtual);
                    combinacaoMontada2 = mydb.retornaCombinacao02("SEQUENCIA", combinacao02, combinacaoProdutoAtual);
                    combinacaoMontada3 = mydb.retornaCombinacao03("SEQUENCIA", combinacao03, combinacaoProdutoAtual);
                }
                // When a third combination level exists, a small dialog edits only that free text
                // and ignores the first two levels.
                if (!combinacao03.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProdutoDetalhes.this);
                    final View customLayout = LayoutInflater.from(ProdutoDetalhes.this).inflate(R.layout.alertbuilder_combinacao03, null);
                    TextView combinacao03cmp = customLayout.findViewById(R.id.alertbuilderCMB03_combinacao);
                    TextView aplicarCombinacao03 = customLayout.findViewById(R.id.alertbuilderCMB03_BotaoAplicaCMB);

                    // The dialog field starts with the text currently shown in the third
                    // combination row.
                    combinacao03cmp.setText(prdDet_combinacao03.getText().toString());

                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();

                    // A colour value of 0 is fully transparent, so only the custom layout's own
                    // background shows.
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                    alert.show();

                    aplicarCombinacao03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Applying sets the committed code to "0". That non-empty value is
                            // what satisfies the combination check when the line is added.
                            combinacaoProdutoAtual = "0";
                            prdDet_combinacao03.setText(combinacao03cmp.getText().toString());
                            alert.dismiss();
                        }
                    });
                } else {
                    // Without a third level, a list dialog offers the first and/or second level.
                    // Each list is filled asynchronously by a CombinacaoProduto.montaCombinacao
                    // task through its callback.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ProdutoDetalhes.this);
                    final View customLayout = LayoutInflater.from(ProdutoDetalhes.this).inflate(R.layout.alertbuilder_combinacao_produto, null);
                    TextView descricaoProduto = customLayout.findViewById(R.id.alertcombinacaoProduto_Produto);
                    TextView fechar = customLayout.findViewById(R.id.alertcombinacaoProduto_botaoFechar);
                    TextView adicionar = customLayout.findViewById(R.id.alertcombinacaoProduto_botaoAdicionar);
                    RecyclerView recyclerView1 = customLayout.findViewById(R.id.alertcombinacaoProduto_recyclerview1);
                    RecyclerView recyclerView2 = customLayout.findViewById(R.id.alertcombinacaoProduto_recyclerview2);

                    descricaoProduto.setText(prdDet_descricao.getText().toString());

                    RecyclerView.LayoutManager lmt = new LinearLayoutManager(ProdutoDetalhes.this);
                    recyclerView1.setLayoutManager(lmt);

                    // Only level 1 is in use, so a single list edits combinacaoMontada.
                    if (!combinacao01.equals("") && combinacao02.equals("")) {
                        new CombinacaoProduto.montaCombinacao(ProdutoDetalhes.this, controleProduto, combinacao01, "", "", new CombinacaoProduto.montaCombinacao.AsyncResposta() {
                            @Override
                            public void valorRetorno(List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhes.this, combinacaoMontada,
                                        new CombinacaoProdutoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueCardview(View v, int position) {
                                                // Tapping the item that is already selected clears
                                                // the selection, so a tap toggles it. Only the field
                                                // changes here; the adapter was built with the
                                                // earlier value.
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
                    // Only level 2 is in use. The single list reuses recyclerView1 but edits
                    // combinacaoMontada2.
                    if (combinacao01.equals("") && !combinacao02.equals("")) {
                        new CombinacaoProduto.montaCombinacao(ProdutoDetalhes.this, controleProduto, "", combinacao02, "", new CombinacaoProduto.montaCombinacao.AsyncResposta() {
                            @Override
                            public void valorRetorno(List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhes.this, combinacaoMontada2,
                                        new CombinacaoProdutoAdapter.MyAdapterListener() {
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
                    // Both levels are in use, so the second list depends on the first choice and
                    // shows in recyclerView2, which is hidden otherwise.
                    if (!combinacao01.equals("") && !combinacao02.equals("")) {
                        recyclerView2.setVisibility(View.VISIBLE);
                        lmt = new LinearLayoutManager(ProdutoDetalhes.this);
                        recyclerView2.setLayoutManager(lmt);

                        CombinacaoProduto.montaCombinacao combinacao;
                        combinacao = new CombinacaoProduto.montaCombinacao(ProdutoDetalhes.this, controleProduto, combinacao01, "", "", new CombinacaoProduto.montaCombinacao.AsyncResposta() {
                            @Override
                            public void valorRetorno(List<SelecaoPOJO> LISTA_CMB) {
                                CombinacaoProdutoAdapter adapter1 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhes.this, combinacaoMontada,
                                        new CombinacaoProdutoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueCardview(View v, int position) {
                                                // Deselecting the first level clears
                                                // combinacaoMontada and replaces the second list
                                                // with an empty adapter whose clicks do nothing, so
                                                // no second choice stays on screen without a first.
                                                if (combinacaoMontada.equals(LISTA_CMB.get(position).getmCampo1())) {
                                                    combinacaoMontada = "";
                                                    List<SelecaoPOJO> LISTA_LIMPA = new ArrayList<>();
                                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_LIMPA, ProdutoDetalhes.this, combinacaoMontada2,
                                                            new CombinacaoProdutoAdapter.MyAdapterListener() {
                                                                @Override
                                                                public void cliqueCardview(View v, int position) {

                                                                }
                                                            });
                                                    recyclerView2.setAdapter(adapter2);
                                                } else {
                                                    // Choosing a first-level item starts a task filtered
                                                    // by that item and combinacao02. Its callback resets
                                                    // combinacaoMontada2, so an earlier second choice
                                                    // never survives a change of the first.
                                                    combinacaoMontada = LISTA_CMB.get(position).getmCampo1();
                                                    new CombinacaoProduto.montaCombinacao(ProdutoDetalhes.this, controleProduto, combinacaoMontada, combinacao02, "",
                                                            new CombinacaoProduto.montaCombinacao.AsyncResposta() {
                                                                @Override
                                                                public void valorRetorno(List<SelecaoPOJO> LISTA_CMB) {
                                                                    combinacaoMontada2 = "";
                                                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhes.this, combinacaoMontada2,
                                                                            new CombinacaoProdutoAdapter.MyAdapterListener() {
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
                        });
                        // Only this first task is started here. The second list is loaded below
                        // only when a pre-seeded second choice exists.
                        combinacao.execute();
                        // When the committed code gave a second-level value, the second list is
                        // loaded at once, filtered by the pre-seeded first value, so both lists
                        // open showing the current choice.
                        if (!combinacaoMontada2.equals("")) {
                            new CombinacaoProduto.montaCombinacao(ProdutoDetalhes.this, controleProduto, combinacaoMontada, combinacao02, "", new CombinacaoProduto.montaCombinacao.AsyncResposta() {
                                @Override
                                public void valorRetorno(List<SelecaoPOJO> LISTA_CMB) {
                                    CombinacaoProdutoAdapter adapter2 = new CombinacaoProdutoAdapter(LISTA_CMB, ProdutoDetalhes.this, combinacaoMontada2,
                                            new CombinacaoProdutoAdapter.MyAdapterListener() {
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
                    builder.setView(customLayout).setCancelable(true);
                    final AlertDialog alert = builder.create();

                    // The same transparent-background step as the third-combination dialog.
                    Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(0));
                    alert.show();

                    fechar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });

                    adicionar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // montaCombinacaoNumero joins the three dialog selections into one
                            // code. An empty result means nothing was chosen, and that is rejected
                            // before any label changes.
                            String combinacaoAtual = bf.montaCombinacaoNumero(combinacaoMontada, combinacaoMontada2, combinacaoMontada3);

                            if (combinacaoAtual.equals("")) {
                                bf.mostraToast(ProdutoDetalhes.this, "Combinação deve ser selecionada.", Toast.LENGTH_SHORT);
                            } else if (!combinacao01.equals("") && !combinacao02.equals("")) {
                                if (!combinacaoMontada.equals("") && !combinacaoMontada2.equals("")) {
                                    // CODIGO mode turns the combined code into the display text
                                    // for each level. The stock label is then replaced with the
                                    // stock of this combination.
                                    prdDet_combinacao01.setText(mydb.retornaCombinacao01("CODIGO", combinacao01, combinacaoAtual));
                                    prdDet_combinacao02.setText(mydb.retornaCombinacao02("CODIGO", combinacao02, combinacaoAtual));
                                    prdDet_estoque.setText(mydb.retornaCombinacaoEstoque(controleProduto, combinacaoAtual));
                                    combinacaoProdutoAtual = combinacaoAtual;
                                    alert.dismiss();
                                } else {
                                    bf.mostraToast(ProdutoDetalhes.this, "Duas combinações devem ser selecionadas.", Toast.LENGTH_SHORT);
                                }
                            } else {
                                // With a single level, only that level's label is set. The stock
                                // and committed code are updated as in the two-level case.
                                if (!combinacao01.equals("")) {
                                    prdDet_combinacao01.setText(mydb.retornaCombinacao01("CODIGO", combinacao01, combinacaoAtual));
                                }
                                if (!combinacao02.equals("")) {
                                    prdDet_combinacao02.setText(mydb.retornaCombinacao02("CODIGO", combinacao02, combinacaoAtual));
                                }
                                prdDet_estoque.setText(mydb.retornaCombinacaoEstoque(controleProduto, combinacaoAtual));
                                combinacaoProdutoAtual = combinacaoAtual;
                                alert.dismiss();
                            }
                        }
                    });
                }
            }
        });
        //----------------------------------------------------------------------------------------//
        adicionaProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Perdefoco();
                // Saving requires both quantity and unit price above zero; each failure shows its
                // own toast and leaves the screen unchanged.
                if (bf.valorMaiorPSi(prdDet_quantidade.getText().toString(), "0")) {
                    if (bf.valorMaiorPSi(prdDet_unitario.getText().toString(), "0")) {
                        mydb = DbHelper.getInstance(ProdutoDetalhes.this);
                        // A new line gets its sequence from ultimaSequenciaPedido; an existing
                        // line keeps the rqp_sequencia loaded during the fill step.
                        if (sequencia.equals("")) {
                            sequencia = mydb.ultimaSequenciaPedido(controlePedido);
                        }
                        //----------------------------------------------------------------------------//
                        prdDet_quantidade.removeTextChangedListener(textWatcher);
                        prdDet_unitario.removeTextChangedListener(textWatcher);
                        prdDet_desconto.removeTextChangedListener(textWatcher);
                        prdDet_descontoTotal.removeTextChangedListener(textWatcher);
                        //----------------------------------------------------------------------------//
                        String quantidade = prdDet_quantidade.getText().toString();
                        String unitario = prdDet_unitario.getText().toString();
                        //Formata os campos corretamente para gravar no banco de dados//
                        prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, quantidade));
                        prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, unitario));
                        prdDet_descontoTotal.setText(bf.formataPreco(prdDet_descontoTotal.getText().toString()));
                        // Discount total and item total are taken from the labels and passed
                        // through valorSemVirgula before they are stored.
                        String desconto = bf.valorSemVirgula(prdDet_descontoTotal.getText().toString());
                        String valorTotal = bf.valorSemVirgula(prdDet_total.getText().toString());
                        //----------------------------------------------------------------------------//
                        boolean podeGravar = false;
                        boolean temCombinacao = false;
                        boolean temCombinacao03 = false;
                        //----------------------------------------------------------------------------//
                        if (combinacao01.equals("") && combinacao02.equals("") && combinacao03.equals("")) {
                            podeGravar = true;
                        } else {
                            if (!combinacaoProdutoAtual.equals("")) {
                                podeGravar = true;
                                temCombinacao = true;
                                temCombinacao03 = false;
                            } else {
                                bf.mostraToast(ProdutoDetalhes.this, "Necessário selecionar combinação para esse produto", Toast.LENGTH_SHORT);
                            }
                        }
                        // The third combination text is always collected when that level exists.
                        // When its row is enabled, this block makes the line saveable and switches
                        // the flags to third-combination mode, even if the earlier block had set
                        // temCombinacao.
                        String combinacao03ProdutoAtual = "";
                        if (!combinacao03.equals("")) {
                            combinacao03ProdutoAtual = prdDet_combinacao03.getText().toString();
                            if (mostraCombinacao03Produto) {
                                podeGravar = true;
                                temCombinacao03 = true;
                                temCombinacao = false;
                            }
                        }
                        String valorFlex = prdDet_totalFlex.getText().toString();
                        // An empty flex label, which happens when flex never ran, is stored as
                        // "0".
                        if (valorFlex.equals("")) {
                            valorFlex = "0";
                        }
                        // On the named database, outside "Troca", the price limits apply when the
                        // minimum is not "0". Below the minimum blocks the save, except during a
                        // promotion whose threshold quantity is reached. Above the maximum always
                        // blocks.
                        if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                            if (!tipoDescricao.equalsIgnoreCase("Troca")) {
                                if (!bf.valorIgualPSi(prdDet_precoMinimo.getText().toString(), "0")) {
                                    if (bf.valorMenorPSi(prdDet_unitario.getText().toString(), prdDet_precoMinimo.getText().toString())) {
                                        if (promocaoAtiva) {
                                            if (bf.valorMenorPSi(prdDet_quantidade.getText().toString(), promocaoQuantidade)) {
                                                bf.mostraToast(ProdutoDetalhes.this, "Valor unitário do produto menor que o permitido!", Toast.LENGTH_SHORT);
                                                podeGravar = false;
                                            }
                                        } else {
                                            bf.mostraToast(ProdutoDetalhes.this, "Valor unitário do produto menor que o permitido!", Toast.LENGTH_SHORT);
                                            podeGravar = false;
                                        }
                                    }
                                    if (bf.valorMaiorPSi(prdDet_unitario.getText().toString(), prdDet_precoMaximo.getText().toString())) {
                                        bf.mostraToast(ProdutoDetalhes.this, "Valor unitário do produto maior que o permitido!", Toast.LENGTH_SHORT);
                                        podeGravar = false;
                                    }
                                }
                            }
                        }
                        if (podeGravar) {
                            // The line is written with the raw quantity text, the stripped
                            // discount and total, the sequence and both combination values. Two
                            // positions are always passed as "0".
                            mydb.requisicaoProdutoSQLv2(temCombinacao, temCombinacao03, controlePedido,
                                    controleProduto, "0", prdDet_quantidade.getText().toString(), desconto, valorTotal, "0", sequencia,
                                    combinacaoProdutoAtual, combinacao03ProdutoAtual, valorFlex);
                            //----------------------------------------------------------------------------//
                            if (temCombinacao && promocaoAtiva) {
                                mydb.grava_CombinacaoPromocao(controlePedido, controleProduto, listaPromocao, PRECO_PRODUTO);
                            }
                            //----------------------------------------------------------------------------//
                            SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO", true);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // On a rejected save the watchers are attached again so editing can
                            // continue; the formatted values written above stay in the fields.
                            prdDet_quantidade.addTextChangedListener(textWatcher);
                            prdDet_unitario.addTextChangedListener(textWatcher);
                            prdDet_desconto.addTextChangedListener(textWatcher);
                            prdDet_descontoTotal.addTextChangedListener(textWatcher);
                        }
                    } else {
                        bf.mostraToast(ProdutoDetalhes.this, " Valor Unitário precisa ser maior que 0", Toast.LENGTH_SHORT);
                    }
                } else {
                    bf.mostraToast(ProdutoDetalhes.this, " Quantidade precisa ser maior que 0", Toast.LENGTH_SHORT);
                }
            }
        });
        //----------------------------------------------------------------------------------------//
        removeProduto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Perdefoco();
                mydb = DbHelper.getInstance(ProdutoDetalhes.this);
                // The delete uses the sequence received on start, not the sequencia field, so it
                // targets the row this screen was opened for.
                mydb.removeProdutoPedido(controlePedido, controleProduto, controleSequencia);
                SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO", true);
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        //----------------------------------------------------------------------------------------//
        if (!pedidoEnviado) {
            prdDet_quantidade.addTextChangedListener(textWatcher);
            prdDet_unitario.addTextChangedListener(textWatcher);
            prdDet_desconto.addTextChangedListener(textWatcher);
            prdDet_descontoTotal.addTextChangedListener(textWatcher);
        }
        //----------------------------------------------------------------------------------------//
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow takes the same path as the back key, clearing focus and the
            // keyboard before leaving.
            onSuperBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Perdefoco();
        super.onBackPressed();
    }

    public void onSuperBackPressed() {
        Perdefoco();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Hides the soft keyboard through retiraTeclado and clears focus from all four editable
     * fields. The button handlers call it before they change field text or leave the screen.
     */
    private void Perdefoco() {
        bf.retiraTeclado(this);
        prdDet_quantidade.clearFocus();
        prdDet_unitario.clearFocus();
        prdDet_desconto.clearFocus();
        prdDet_descontoTotal.clearFocus();
    }

    /**
     * Fills every label and field for the line. The freight product takes a short branch. Other
     * products load the product row, the saved line if one exists, the price, the limits, the old
     * price and the promotion state. The lock and sent-order steps at the end apply to both
     * branches.
     */
    private void preencheDetalhesProduto(String controlePED, String controlePRD, String controleSEQ) {
        mydb = DbHelper.getInstance(this);
        // A freight line has no stock, old price or discount maximum. The quantity is fixed at 1,
        // the unit comes from valorFretePedido, and only the unit field stays editable.
        if (controlePRD.equals(freteControle)) {
            estoqueDetalhes.setVisibility(View.GONE);
            unitarioAntigo.setVisibility(View.GONE);
            layoutDescontoMaximo.setVisibility(View.GONE);
            //----------------------------------------------------------------------------//
            Cursor resultado = mydb.selectCMPPSi(new String[]{"produto"},
                    new String[]{"Prd_estruturado", "Prd_alternativo", "Prd_descricao", "Prd_unidade"},
                    "Prd_controle =?", new String[]{controlePRD}, null);
            try {
                // The product columns are written only when a row exists; otherwise the labels
                // keep their layout text. The cursor is closed in finally on both paths.
                if (resultado.getCount() > 0) {
                    resultado.moveToFirst();
                    prdDet_estruturado.setText(resultado.getString(resultado.getColumnIndex("Prd_estruturado")));
                    prdDet_alternativo.setText(resultado.getString(resultado.getColumnIndex("Prd_alternativo")));
                    prdDet_descricao.setText(resultado.getString(resultado.getColumnIndex("Prd_descricao")));
                    prdDet_unidade.setText(resultado.getString(resultado.getColumnIndex("Prd_unidade")));
                }
            } finally {
                resultado.close();
            }
            //----------------------------------------------------------------------------//
            if (temCalculoFlex) {
                prdDet_totalFlex.setText(bf.formataPreco("0"));
            }
            // These writes happen before onCreate attaches the watchers, so the freight total is
            // not computed here.
            prdDet_quantidade.setText("1");
            prdDet_unitario.setText(mydb.valorFretePedido(controlePED, freteControle));
            prdDet_quantidade.setEnabled(false);
            prdDet_desconto.setEnabled(false);
            prdDet_descontoTotal.setEnabled(false);
        } else {
            //----------------------------------------------------------------------------//
            Cursor resultado = mydb.selectCMPPSi(new String[]{"produto"},
                    new String[]{"Prd_estruturado", "Prd_alternativo", "Prd_descricao", "Prd_unidade"},
                    "Prd_controle =?", new String[]{controlePRD}, null);
            try {
                if (resultado.getCount() > 0) {
                    resultado.moveToFirst();
                    prdDet_estruturado.setText(resultado.getString(resultado.getColumnIndex("Prd_estruturado")));
                    prdDet_alternativo.setText(resultado.getString(resultado.getColumnIndex("Prd_alternativo")));
                    prdDet_descricao.setText(resultado.getString(resultado.getColumnIndex("Prd_descricao")));
                    prdDet_unidade.setText(resultado.getString(resultado.getColumnIndex("Prd_unidade")));
                }
            } finally {
                resultado.close();
            }
            //----------------------------------------------------------------------------//
            //Mostra o estoque do produto selecionado para detalhes//
            estoqueDetalhes.setVisibility(View.VISIBLE);
            // Product-wide stock is shown first. A saved line with combinations replaces it with
            // that combination's stock just below.
            prdDet_estoque.setText(mydb.estoqueProduto(controlePRD));
            //----------------------------------------------------------------------------//
            boolean produtoJaSalvo = false;
            // Looks up the saved line by order, product and sequence. If no row matches, the unit
            // price falls back to the list price further down.
            Cursor requisicaoP = mydb.selectCMPPSi(new String[]{"requisicao_produto"},
                    new String[]{"rqp_quantidade", "rqp_desconto", "rqp_valor", "rqp_sequencia",
                            "rqp_sq_combinacao", "rqp_combinacao03", "rqp_flex"},
                    "rqp_controle =? AND rqp_cd_produto =? AND rqp_sequencia=? ",
                    new String[]{controlePED, controlePRD, controleSEQ}, null);
            try {
                if (requisicaoP.getCount() > 0) {
                    requisicaoP.moveToFirst();
                    prdDet_quantidade.setText(bf.formataQuantidade(this, requisicaoP.getString(requisicaoP.getColumnIndex("rqp_quantidade"))));
                    prdDet_total.setText(bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_valor"))));
                    prdDet_descontoTotal.setText(bf.formataPreco(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_desconto"))));
                    sequencia = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sequencia"));
                    // The net total shown is the saved value minus the saved discount, both taken
                    // back from the formatted labels.
                    prdDet_totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(prdDet_total.getText().toString(), prdDet_descontoTotal.getText().toString())));
                    //----------------------------------------------------------------------------//
                    combinacaoProdutoAtual = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_sq_combinacao"));
                    // A product with no levels shows plain stock. Otherwise each used level's
                    // label is rebuilt from the saved code in CODIGO mode, and the third level
                    // shows the stored free text.
                    if (combinacao01.equals("") && combinacao02.equals("") && combinacao03.equals("")) {
                        prdDet_estoque.setText(mydb.estoqueProduto(controleProduto));
                    } else {
                        if (!combinacao01.equals("")) {
                            prdDet_combinacao01.setText(mydb.retornaCombinacao01("CODIGO", combinacao01, combinacaoProdutoAtual));
                        }
                        if (!combinacao02.equals("")) {
                            prdDet_combinacao02.setText(mydb.retornaCombinacao02("CODIGO", combinacao02, combinacaoProdutoAtual));
                        }
                        if (!combinacao03.equals("")) {
                            prdDet_combinacao03.setText(requisicaoP.getString(requisicaoP.getColumnIndex("rqp_combinacao03")));
                        }
                        prdDet_estoque.setText(mydb.retornaCombinacaoEstoque(controleProduto, combinacaoProdutoAtual));
                    }
                    //----------------------------------------------------------------------------//
                    //Valores que devem ser recuperados para reavaliar preço unitário e desconto.//
                    //----------------------------------------------------------------------------//
                    String quantidade, descontoTotal, valorTotal, valorUni, porcentagemDesc;
                    quantidade = prdDet_quantidade.getText().toString();
                    descontoTotal = prdDet_descontoTotal.getText().toString();
                    valorTotal = prdDet_total.getText().toString();
                    valorUni = bf.divisaoPSi(valorTotal, quantidade);
                    valorUni = bf.formataUnitario(this, valorUni);
                    porcentagemDesc = bf.porcentagemCorreta(descontoTotal, valorTotal);
                    prdDet_unitario.setText(valorUni);
                    prdDet_desconto.setText(porcentagemDesc);
                    //----------------------------------------------------------------------------//
                    if (temCalculoFlex) {
                        String valorFlex = requisicaoP.getString(requisicaoP.getColumnIndex("rqp_flex"));
                        valorFlex = bf.formataPreco(valorFlex);
                        //-----------------------------------------------------------------//
                        if (bf.valorMaiorPSi(valorFlex, "0")) {
                            prdDet_totalFlex.setTextColor(getResources().getColor(R.color.verdeEscuro));
                        } else if (bf.valorMenorPSi(valorFlex, "0")) {
                            prdDet_totalFlex.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
                        }
                        //-----------------------------------------------------------------//
                        prdDet_totalFlex.setText(valorFlex);
                    }
                    // Marks that the unit came from the saved line, so it is not overwritten with
                    // the list price later.
                    produtoJaSalvo = true;
                }
            } finally {
                requisicaoP.close();
            }
            //----------------------------------------------------------------------------//
            prdDet_preco.setText(bf.formataUnitario(this, PRECO_PRODUTO));
            //----------------------------------------------------------------------------//
            if (utilizaTesteDesconto) {
                if (!pedidoEnviado) {
                    //Pega o desconto máximo de acordo com o produto da tabela//
                    if (!controlePRD.equals(freteControle)) {
                        descontoMaximoProduto();
                    }
                }
            }
            //----------------------------------------------------------------------------//
            if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                if (!tipoDescricao.equalsIgnoreCase("Troca")) {
                    descontoMaximoFlex();
                }
            }
            //----------------------------------------------------------------------------//
            String codigoCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
            //Pega preço unitário antigo neste tipo de pedido//
            String[] precoAn = mydb.precoUnitarioAntigo(codigoCliente, controlePRD, listaConjuntoVenda);
            String dataAntiga = precoAn[0];
            // With no sales set configured, both old values are blanked so the row hides below,
            // whatever precoUnitarioAntigo returned.
            if (listaConjuntoVenda.equalsIgnoreCase("")) {
                dataAntiga = "";
                PRECO_ANTIGO = "";
            } else {
                //Formata para transformar String em número e mostrar valores corretamente//
                PRECO_ANTIGO = bf.formataUnitario(ProdutoDetalhes.this, precoAn[1]);
            }
            if (dataAntiga.equals("") && PRECO_ANTIGO.equals("")) {
                unitarioAntigo.setVisibility(View.GONE);
            } else {
                prdDet_unitarioAntigo.setText(PRECO_ANTIGO);
                // The stored date is assumed to use the yyyy-MM-dd layout. Slices 8–10, 5–7 and
                // 0–4 rebuild it as dd-MM-yyyy, so the string must have at least ten characters.
                String ajeitaData = dataAntiga.substring(8, 10) + "-" + dataAntiga.substring(5, 7) + "-" + dataAntiga.substring(0, 4);
                prdDet_dataAntiga.setText(ajeitaData);
            }
            //----------------------------------------------------------------------------//
            if (!produtoJaSalvo) {
                // A new line starts with the list price as its unit price. A saved line keeps the
                // unit price derived above.
                prdDet_unitario.setText(bf.formataUnitario(this, PRECO_PRODUTO));
            }
            //----------------------------------------------------------------------------//
            if (listaPromocaoProdutos.size() > 0) {
                if (listaPromocaoProdutos.contains(controleProduto)) {
                    promocaoAtiva = true;
                    // Quantity of this product already recorded for the promotion in the order. It
                    // picks the tier and decides whether the promotional price applies on opening.
                    String quantidadePromocaoO = mydb.retornaQuantidade_CombinacaoPromocao(controlePedido, controleProduto);
                    listaPromocao = mydb.montaListaPromocoes(listaPromocaoAtiva, controleProduto, prdDet_preco.getText().toString());
                    String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao, quantidadePromocaoO);
                    promocaoDescricao = valoresPromocao[0];
                    promocaoQuantidade = valoresPromocao[1];
                    promocaoPreco = valoresPromocao[2];
                    prdDet_promocao.setVisibility(View.VISIBLE);
                    String mensagemPromocao = bf.montaMensagemPromocao(prdDet_unidade.getText().toString(), promocaoDescricao, promocaoQuantidade, promocaoPreco);
                    prdDet_promocao.setText(mensagemPromocao);
                    // Once the recorded quantity reaches the tier threshold, the promotional price
                    // replaces the shown price, and the unit and both discount fields are locked,
                    // with the discounts set to "0".
                    if (bf.valorMaiorIgualPSi(quantidadePromocaoO, promocaoQuantidade)) {
                        prdDet_preco.setText(bf.formataUnitario(this, promocaoPreco));
                        prdDet_unitario.setEnabled(false);
                        prdDet_desconto.setText("0");
                        prdDet_desconto.setEnabled(false);
                        prdDet_descontoTotal.setText("0");
                        prdDet_descontoTotal.setEnabled(false);
                    }
                }
            }
        }
        // Runs after both branches, so the freight unit and a promotional state can also be
        // locked. A zero unit price leaves the editable field visible.
        if (trancaUnitario) {
            if (bf.valorMaiorPSi(prdDet_unitario.getText().toString(), "0")) {
                EditText prdDet_unitarioTrancado = findViewById(R.id.prdDeta_UnitarioTrancado);
                prdDet_unitarioTrancado.setText(prdDet_unitario.getText().toString());
                prdDet_unitarioTrancado.setVisibility(View.VISIBLE);
                prdDet_unitario.setVisibility(View.GONE);
            }
        }
        // A sent order shows read-only copies of quantity, unit, discount and discount total.
        // Every editor, button and limit row is removed.
        if (pedidoEnviado) {
            TextView prdDet_quantidadeSALVO = findViewById(R.id.produtoDetalhes_QuantidadeSALVO);
            TextView prdDet_unitarioSALVO = findViewById(R.id.produtoDetalhes_UnitarioSALVO);
            TextView prdDet_descontoSALVO = findViewById(R.id.produtoDetalhes_DescontoSALVO);
            TextView prdDet_descontoTotalSALVO = findViewById(R.id.produtoDetalhes_DescontoTotalSALVO);
            prdDet_quantidadeSALVO.setText(bf.formataQuantidade(this, prdDet_quantidade.getText().toString()));
            prdDet_unitarioSALVO.setText(prdDet_unitario.getText().toString());
            prdDet_descontoSALVO.setText(prdDet_desconto.getText().toString());
            prdDet_descontoTotalSALVO.setText(prdDet_descontoTotal.getText().toString());
            //----------------------------------------------------------------------------//
            layoutDescontoMaximo.setVisibility(View.GONE);
            estoqueDetalhes.setVisibility(View.GONE);
            prdDet_quantidade.setVisibility(View.GONE);
            prdDet_unitario.setVisibility(View.GONE);
            prdDet_desconto.setVisibility(View.GONE);
            prdDet_descontoTotal.setVisibility(View.GONE);
            copiaPrecoAtual.setVisibility(View.GONE);
            unitarioAntigo.setVisibility(View.GONE);
            adicionaProduto.setVisibility(View.GONE);
            removeProduto.setVisibility(View.GONE);
            // INVISIBLE keeps the combination button's space in the layout, unlike the GONE used
            // for the other controls.
            prdDet_selecionaCombinacao.setVisibility(View.INVISIBLE);
            layoutPrecoMinimo.setVisibility(View.GONE);
            layoutPrecoMaximo.setVisibility(View.GONE);
            botaoMais.setVisibility(View.GONE);
            botaoMenos.setVisibility(View.GONE);
            //----------------------------------------------------------------------------//
            prdDet_quantidadeSALVO.setVisibility(View.VISIBLE);
            prdDet_unitarioSALVO.setVisibility(View.VISIBLE);
            prdDet_descontoSALVO.setVisibility(View.VISIBLE);
            prdDet_descontoTotalSALVO.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows minimum and maximum unit prices at most once per activity, guarded by
     * carregouValorMinimo. descontoMaximoExternoV3 is asked with quantity "1" and the shown price.
     * Element 0 is the minimum price and element 1 the percent shown in its label. The add button
     * checks against both values.
     */
    private void descontoMaximoFlex() {
        if (!carregouValorMinimo) {
            layoutPrecoMinimo.setVisibility(View.VISIBLE);
            layoutPrecoMaximo.setVisibility(View.VISIBLE);
            //----------------------------------------------------------------------------//
            String precoAtual = prdDet_preco.getText().toString();
            //----------------------------------------------------------------------------//
            String[] descontoMinimoArray = mydb.descontoMaximoExternoV3(controlePedido, controleProduto, controleCondicao, "1", precoAtual);
            String descMininoProduto = descontoMinimoArray[0];
            String descPorcentagem = descontoMinimoArray[1];
            //----------------------------------------------------------------------------//
            if (bf.valorMaiorPSi(descMininoProduto, "0")) {
                layoutPrecoMinimo.setVisibility(View.VISIBLE);
                layoutPrecoMaximo.setVisibility(View.VISIBLE);
                //----------------------------------------------------------------------------//
                String txtMin = "Min.(-" + bf.strzero("" + bf.retornaInt(descPorcentagem), 2) + "%)";
                prdDet_precoMinimoText.setText(txtMin);
                prdDet_precoMinimo.setText(descMininoProduto);
                //----------------------------------------------------------------------------//
                String txtMax = "Max.(+15%)";
                prdDet_precoMaximoText.setText(txtMax);
                // The maximum is the price plus 0.15 times the price. For example, a price of
                // 10,00 gives 11,50, matching the fixed "+15%" label.
                prdDet_precoMaximo.setText(bf.formataPreco(bf.somaPSi(precoAtual, bf.multiplicacaoPSi("0.15", precoAtual))));
            } else {
                layoutPrecoMinimo.setVisibility(View.GONE);
                layoutPrecoMaximo.setVisibility(View.GONE);
                // Writing "0" to the minimum makes the save-time check, which skips when the
                // minimum equals "0", skip the limits for this product.
                prdDet_precoMinimo.setText("0");
                prdDet_precoMaximoText.setText("0");
            }
            carregouValorMinimo = true;
        }
    }

    /**
     * Uses the current quantity and shown price, so the quantity watcher calls it again after each
     * change. It only ever makes the row visible and never hides it, so a later zero leaves the
     * old text showing.
     */
    private void descontoMaximoProduto() {
        String[] descontoMinimoArray = mydb.descontoMaximoExternoV3(controlePedido, controleProduto, controleCondicao,
                prdDet_quantidade.getText().toString(), prdDet_preco.getText().toString());
        descontoMaximoProduto = descontoMinimoArray[0];
        if (bf.valorMaiorPSi(descontoMaximoProduto, "0")) {
            layoutDescontoMaximo.setVisibility(View.VISIBLE);
            prdDet_descontoMaximo.setText(descontoMinimoArray[1]);
        }
    }

    /**
     * Clears focus from all editors through Perdefoco, then also hides the keyboard using the
     * given field's window token.
     */
    private void removeTeclado(TextView campoTexto, Context context) {
        Perdefoco();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }

    /**
     * One shared watcher for four fields. The branch is chosen by comparing each field's Editable
     * hash code with the changed Editable. Every branch writes all four fields and the totals
     * while the watcher is detached, then re-attaches it.
     */
    TextWatcher textWatcher = new TextWatcher() {

        // Caret position to restore after the rewrite, and the field's text before the edit, used
        // to undo a rejected value.
        int posicaoClicada;
        String valorAntigoDoCampo;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            valorAntigoDoCampo = "" + s;
            // Records where the edit starts, before Android applies it.
            posicaoClicada = start;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When the text grew, the caret moves one past the start. For example, typing at index
            // 2 sets it to 3. Deletions leave it at the start, where the removed text was.
            if (s.length() > valorAntigoDoCampo.length()) {
                posicaoClicada++;
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable != null) {
                // The scroll is posted so it runs after the layout change. With tipoTela set to
                // RETRATO in onCreate, it always scrolls to the bottom.
                mScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!tipoTela.equals("PAISAGEM")) {
                            mScrollView.scrollTo(0, mScrollView.getBottom());
                        }
                    }
                });
                //----------------------------------------------------------------------------//
                BancoDeFuncoes bf = new BancoDeFuncoes();
                //----------------------------------------------------------------------------//
                String QTD = prdDet_quantidade.getText().toString();
                String UNIT = prdDet_unitario.getText().toString();
                String DESC = prdDet_desconto.getText().toString();
                String DESCR = "";
                String VLTOTAL = prdDet_total.getText().toString();
                String VLSEMDESC = "";
                //----------------------------------------------------------------------------//
                if (posicaoClicada > editable.length()) {
                    posicaoClicada = editable.length();
                }
                //----------------------------------------------------------------------------//
                prdDet_quantidade.removeTextChangedListener(textWatcher);
                prdDet_unitario.removeTextChangedListener(textWatcher);
                prdDet_desconto.removeTextChangedListener(textWatcher);
                prdDet_descontoTotal.removeTextChangedListener(textWatcher);
                //----------------------------------------------------------------------------//
                //Se a quantidade foi digitada//
                if (prdDet_quantidade.getText().hashCode() == editable.hashCode()) {
                    String quantidade = editable.toString();
                    // A quantity typed before any unit price copies in the shown price so that the
                    // total is not zero.
                    if (!bf.valorMaiorPSi(UNIT, "0")) {
                        prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, prdDet_preco.getText().toString()));
                    }
                    //----------------------------------------------------------------------------//
                    if (promocaoAtiva) {
                        // The tier is recomputed for the typed quantity. The quantity already in
                        // the order is then added before it is compared with the tier threshold.
                        String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao, quantidade);
                        promocaoDescricao = valoresPromocao[0];
                        promocaoQuantidade = valoresPromocao[1];
                        promocaoPreco = valoresPromocao[2];
                        String mensagemPromocao = bf.montaMensagemPromocao(prdDet_unidade.getText().toString(), promocaoDescricao, promocaoQuantidade, promocaoPreco);
                        prdDet_promocao.setText(mensagemPromocao);
                        //----------------------------------------------------------------------------//
                        String quantidadePromocaoO = mydb.retornaQuantidade_CombinacaoPromocaoSemCombinacao(controlePedido, controleProduto, combinacaoProdutoAtual);
                        quantidadePromocaoO = bf.somaPSi(quantidade, quantidadePromocaoO);
                        // At or above the threshold, the promotional price becomes price, old
                        // price and unit, and the discount is set to 0 with its fields locked.
                        // Below it, the list price and old price are restored and the fields
                        // unlocked.
                        if (bf.valorMaiorIgualPSi(quantidadePromocaoO, promocaoQuantidade)) {
                            String precoA = bf.formataUnitario(ProdutoDetalhes.this, promocaoPreco);
                            prdDet_preco.setText(precoA);
                            prdDet_unitarioAntigo.setText(precoA);
                            UNIT = precoA;
                            DESC = "0";
                            prdDet_unitario.setEnabled(false);
                            prdDet_desconto.setEnabled(false);
                            prdDet_descontoTotal.setText("0");
                            prdDet_descontoTotal.setEnabled(false);
                        } else {
                            String precoA = bf.formataUnitario(ProdutoDetalhes.this, PRECO_PRODUTO);
                            prdDet_preco.setText(precoA);
                            prdDet_unitarioAntigo.setText(bf.formataUnitario(ProdutoDetalhes.this, PRECO_ANTIGO));
                            UNIT = precoA;
                            prdDet_unitario.setEnabled(true);
                            prdDet_desconto.setEnabled(true);
                            prdDet_descontoTotal.setEnabled(true);
                        }
                    }
                    //----------------------------------------------------------------------------//
                    if (bloqueioEstoqueZero) {
                        if (bf.valorMaiorPSi(quantidade, prdDet_estoque.getText().toString())) {
                            quantidade = valorAntigoDoCampo;
                            if (posicaoClicada > quantidade.length()) {
                                posicaoClicada = quantidade.length();
                            }
                        }
                    }
                    //Quando a quantidade é atualizada, atualizar apenas preço para manter o desconto//
                    VLTOTAL = bf.multiplicacaoPSi(quantidade, UNIT);
                    if (bf.valorMaiorPSi(DESC, "0")) {
                        //Atualizar o desconto total quando a quantidade for atualizada//
                        String umPorcento = bf.divisaoPSi(VLTOTAL, "100");
                        DESCR = bf.multiplicacaoPSi(DESC, umPorcento);
                    }
                    //----------------------------------------------------------------------------//
                    prdDet_quantidade.setText(quantidade);
                    prdDet_quantidade.setSelection(posicaoClicada);
                    //Atualiza todos os outros//
                    prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, UNIT));
                    prdDet_desconto.setText(DESC);
                    prdDet_descontoTotal.setText(bf.formataPreco(DESCR));
                    prdDet_total.setText(bf.formataPreco(VLTOTAL));
                    prdDet_totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(prdDet_total.getText().toString(), prdDet_descontoTotal.getText().toString())));
                    // The discount maximum depends on quantity, so it is refreshed here for
                    // editable, non-freight lines.
                    if (utilizaTesteDesconto && !pedidoEnviado) {
                        if (!controleProduto.equals(freteControle)) {
                            descontoMaximoProduto();
                        }
                    }

                } else if (prdDet_unitario.getText().hashCode() == editable.hashCode()) {
                    String unitario = editable.toString();
                    //Quando o unitário é atualizada, atualizar apenas desconto//
                    VLTOTAL = bf.multiplicacaoPSi(QTD, unitario);
                    if (bf.valorMaiorPSi(DESC, "0")) {
                        //Atualizar o desconto total quando o unitário for atualizado//
                        String umPorcento = bf.divisaoPSi(VLTOTAL, "100");
                        DESCR = bf.multiplicacaoPSi(DESC, umPorcento);
                    }
                    //----------------------------------------------------------------------------//
                    prdDet_unitario.setText(unitario);
                    if (posicaoClicada > unitario.length()) {
                        posicaoClicada = unitario.length();
                    }
                    //----------------------------------------------------------------------------//
                    prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, QTD));
                    prdDet_unitario.setSelection(posicaoClicada);
                    //Atualiza todos os outros//
                    prdDet_desconto.setText(DESC);
                    prdDet_descontoTotal.setText(bf.formataPreco(DESCR));
                    prdDet_total.setText(bf.formataPreco(VLTOTAL));
                    prdDet_totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(prdDet_total.getText().toString(), prdDet_descontoTotal.getText().toString())));

                }
                //Se o desconto foi digitado//
                else if (prdDet_desconto.getText().hashCode() == editable.hashCode()) {
                    String desconto = editable.toString();
                    if (bf.valorMaiorPSi(desconto, "100")) {
                        desconto = valorAntigoDoCampo;
                        if (posicaoClicada > desconto.length()) {
                            posicaoClicada = desconto.length();
                        }
                    }
                    //----------------------------------------------------------------------------//
                    String umPorcento = bf.divisaoPSi(VLTOTAL, "100");
                    DESCR = bf.multiplicacaoPSi(desconto, umPorcento);
                    //----------------------------------------------------------------------------//
                    prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, QTD));
                    prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, UNIT));
                    prdDet_desconto.setText(desconto);
                    prdDet_desconto.setSelection(posicaoClicada);
                    prdDet_descontoTotal.setText(bf.formataPreco(DESCR));
                    prdDet_total.setText(bf.formataPreco(VLTOTAL));
                    prdDet_totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(prdDet_total.getText().toString(), prdDet_descontoTotal.getText().toString())));
                } else if (prdDet_descontoTotal.getText().hashCode() == editable.hashCode()) {
                    String descontoTotal = editable.toString();
                    if (bf.valorMaiorPSi(descontoTotal, VLTOTAL)) {
                        descontoTotal = valorAntigoDoCampo;
                        if (posicaoClicada > descontoTotal.length()) {
                            posicaoClicada = descontoTotal.length();
                        }
                    }
                    String desconto = bf.porcentagemCorreta(descontoTotal, VLTOTAL);
                    VLSEMDESC = VLTOTAL;
                    //----------------------------------------------------------------------------//
                    prdDet_quantidade.setText(bf.formataQuantidade(ProdutoDetalhes.this, QTD));
                    prdDet_unitario.setText(bf.formataUnitario(ProdutoDetalhes.this, UNIT));
                    prdDet_desconto.setText(desconto);
                    prdDet_descontoTotal.setText(descontoTotal);
                    // The caret is clamped again because descontoTotal may have been replaced by
                    // the shorter previous text.
                    if (posicaoClicada > descontoTotal.length()) {
                        posicaoClicada = descontoTotal.length();
                    }
                    prdDet_descontoTotal.setSelection(posicaoClicada);
                    prdDet_total.setText(bf.formataPreco(VLSEMDESC));
                    prdDet_totalMenosDesconto.setText(bf.formataPreco(bf.subtracaoPSi(prdDet_total.getText().toString(), prdDet_descontoTotal.getText().toString())));
                }
                if (temCalculoFlex) {
                    // Flex is recomputed after every edit from the shown price, the quantity and
                    // the net total, with the same green and red colouring as the fill step.
                    String valorFlex = mydb.retornaValorFlex(prdDet_preco.getText().toString(), prdDet_quantidade.getText().toString(), prdDet_totalMenosDesconto.getText().toString());
                    //-----------------------------------------------------------------//
                    if (bf.valorMaiorPSi(valorFlex, "0")) {
                        prdDet_totalFlex.setTextColor(getResources().getColor(R.color.verdeEscuro));
                    } else if (bf.valorMenorPSi(valorFlex, "0")) {
                        prdDet_totalFlex.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
                    }
                    //-----------------------------------------------------------------//
                    prdDet_totalFlex.setText(valorFlex);

                } else {
                    prdDet_totalFlex.setText("0");
                }
                // Re-attaching completes the cycle. Any exception before this point would leave
                // the fields without a watcher.
                prdDet_quantidade.addTextChangedListener(textWatcher);
                prdDet_unitario.addTextChangedListener(textWatcher);
                prdDet_desconto.addTextChangedListener(textWatcher);
                prdDet_descontoTotal.addTextChangedListener(textWatcher);
            }
        }
    };
}
