/*
 * Shows the combinations of one product for the current order and lets the user either edit the
 * combinations already in the order or pick a new one. It runs in one of two modes. In "edicao"
 * mode it loads the order's saved lines into one list. Otherwise it loads the first dimension's
 * values, and a tap on one loads the matching second-dimension values into a second list. Both
 * lists come from background tasks whose callbacks build adapters on the UI thread. On exit the
 * activity reports through its result code whether the product still has lines in the order.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Three RecyclerViews share the screen, and the edit and selection flows switch which one is
 * visible; only one list is shown at a time.
 */
public class CombinacaoV2 extends AppCompatActivity {

    private TextView preco, descricao, listaAtual, adicionaCombinacao, campoPromocao;
    private DbHelper mydb;
    private boolean mostraBloqueiaEstoqueZero, mostraEstoqueProdutos;
    /**
     * This is static because the static nested loading task reads it when deciding whether to look
     * up an image path for each saved line.
     */
    private static boolean mostraProdutosComImagem;
    private String combinacao03, controlePedido, tipoUsuario, unidadeProduto, listaPromocao,
            controleProduto, modoSelecaoProduto, modo, ordenacao;
    private RecyclerView recyclerViewEdicao, recyclerViewPrimeiro, recyclerViewSegundo;
    /**
     * These are static so the static nested tasks can read the two combination controls and the
     * client control. Each onCreate overwrites them with the current intent and order values.
     */
    private static String combinacao01, combinacao02, controleCliente;
    private BancoDeFuncoes bf = new BancoDeFuncoes();
    private PrimeiroAdapter adapterPrimeiro;
    private SegundoAdapter adapterSegundo;
    private LinearLayout layoutCombinacaoPrimeira;
    private TextView combinacaoPrimeira, sair;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combinacao_v2);

        //pega o valor do switch que indica se deverá mostrar produtos com estoque zero
        SharedPrefe.inicializaSharedPreferences(this);
        // The ordering preference is "1" or "2". It decides which combination dimension fills the
        // first list, and it defaults to "1".
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");
        mostraBloqueiaEstoqueZero = SharedPrefe.leituraBooleanSD("BLOQUEARESTOQUEZERO", false);
        ordenacao = SharedPrefe.leituraStringSD("ORDENACAO_COMBINACAO", "1");

        mydb = DbHelper.getInstance(this);
        // Stock is shown only when the external stock table has at least one row.
        mostraEstoqueProdutos = mydb.numeroItensTabela("estoque_externo") > 0;
        // Images are shown only when at least one image of type 'PRD' is stored.
        mostraProdutosComImagem = mydb.countWhereTabela("imagem", " WHERE img_tipo= 'PRD' ") > 0;

        controlePedido = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        controleCliente = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));
        unidadeProduto = "";
        // The caller must supply these extras. combinacao01, combinacao02, listaPromocao, modo and
        // the selection mode are later dereferenced, so a missing one ends in a
        // NullPointerException.
        controleProduto = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_controleProduto));
        modo = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_modo));
        modoSelecaoProduto = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_ordenacao));
        combinacao01 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao01));
        combinacao02 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao02));
        combinacao03 = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_combinacao03));
        listaPromocao = Objects.requireNonNull(getIntent().getExtras()).getString(getString(R.string.cmbv2_promocao));

        // When a product has only one dimension, the ordering is forced to the one that is filled,
        // and the preference is saved. An empty combinacao01 gives "2", and an empty combinacao02
        // gives "1". If both are empty, the second check runs last and the ordering ends as "1".
        if (combinacao01.equalsIgnoreCase("") || combinacao02.equalsIgnoreCase("")) {
            if (combinacao01.equalsIgnoreCase("")) {
                SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO", "2");
                ordenacao = "2";
            }
            if (combinacao02.equalsIgnoreCase("")) {
                SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO", "1");
                ordenacao = "1";
            }
        }

        preco = findViewById(R.id.combinacaov2_preco);
        descricao = findViewById(R.id.combinacaov2_descricaoProduto);
        combinacaoPrimeira = findViewById(R.id.combinacaov2_combinacaoPrimeira);
        layoutCombinacaoPrimeira = findViewById(R.id.layout_Combinacaoselecionada);
        campoPromocao = findViewById(R.id.combinacaov2_promocao);
        listaAtual = findViewById(R.id.combinacaov2_botaoLista);
        listaAtual.setOnClickListener(btnListaAtual);

        adicionaCombinacao = findViewById(R.id.combinacaov2_botaoNova);
        adicionaCombinacao.setOnClickListener(btnNovaCombinacao);

        ImageView ordenacaoCombinacao = findViewById(R.id.combinacaov2_ordenacao);

        sair = findViewById(R.id.combinacaov2_botaoSair);
        sair.setOnClickListener(btnSair);

        // This only writes the opposite value to the preference. The ordenacao field is left
        // unchanged, so the lists on screen keep their current order until the activity is opened
        // again.
        ordenacaoCombinacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ordenacao.equals("1")) {
                    SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO", "2");
                } else {
                    SharedPrefe.atualizaStringSD("ORDENACAO_COMBINACAO", "1");
                }
                bf.mostraToast(CombinacaoV2.this,
                        "Atenção, a combinação será invertida na próxima vez que este programa for aberto.",
                        Toast.LENGTH_SHORT);

            }
        });


        RecyclerView.LayoutManager lm1 = new LinearLayoutManager(this);
        RecyclerView.LayoutManager lm2 = new LinearLayoutManager(this);
        RecyclerView.LayoutManager lm3 = new LinearLayoutManager(this);

        recyclerViewEdicao = findViewById(R.id.combinacaov2_recyclerviewUm);
        recyclerViewEdicao.setHasFixedSize(true);
        recyclerViewEdicao.setLayoutManager(lm1);

        recyclerViewPrimeiro = findViewById(R.id.combinacaov2_recyclerviewDois);
        recyclerViewPrimeiro.setHasFixedSize(true);
        recyclerViewPrimeiro.setLayoutManager(lm2);

        recyclerViewSegundo = findViewById(R.id.combinacaov2_recyclerviewTres);
        recyclerViewSegundo.setHasFixedSize(true);
        recyclerViewSegundo.setLayoutManager(lm3);

        // The base client price is shown first. montaPromocaoExterno may then replace it with the
        // promotional price.
        preco.setText(bf.formataPreco(mydb.precoProduto(controleCliente, controleProduto)));
        descricao.setText(mydb.produtoDescricao(controleProduto));
        unidadeProduto = mydb.produtoUnidade(controleProduto);

        // This must run after unidadeProduto is read and the price is set, because it uses the
        // unit in its message and overwrites the price text.
        montaPromocaoExterno();

        // Any value of modo other than "edicao", compared ignoring case, starts the new-selection
        // flow.
        if (modo.equalsIgnoreCase("edicao")) {
            editaCombinacaoes();
        } else {
            montaListasCombinacao();
        }

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow goes through the same result logic as the back button.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(CombinacaoV2.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onSuperBackPressed();
    }

    /**
     * Sets the result code before finishing. In NORMAL selection mode it returns RESULT_FIRST_USER
     * when the product has no lines left in the order, and RESULT_OK when it has at least one.
     * MULTIPLO mode always returns RESULT_FIRST_USER. Any other mode sets no result, so the caller
     * receives the default RESULT_CANCELED.
     */
    public void onSuperBackPressed() {
        Intent intent = new Intent();
        if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_NORMAL))) {
            if (quantidadeItensProdutoPedido() == 0) {
                setResult(RESULT_FIRST_USER, intent);
            } else {
                setResult(RESULT_OK, intent);
            }
        } else if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_MULTIPLO))) {
            setResult(RESULT_FIRST_USER, intent);
        }

        // Unlike the exit button, this path leaves the product-reload preference flags unchanged.
        super.onBackPressed();
    }

    /**
     * Counts the order lines (requisicao_produto) that belong to this order and product. For
     * example, two combinations already added give 2.
     */
    private int quantidadeItensProdutoPedido() {
        Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"},
                new String[]{"rqp_controle", "rqp_cd_produto"},
                "rqp_controle=? AND rqp_cd_produto=? ", new String[]{controlePedido, controleProduto},
                new String[]{"rqp_sequencia"});
        // The cursor is closed in finally, so it is released even if reading the count throws.
        try {
            return resultado.getCount();
        } finally {
            resultado.close();
        }
    }

    /**
     * Runs only when a promotion list was passed in. The promotion details are worked out from the
     * quantity of this product already in the order. The resulting message is shown, and the third
     * detail value replaces the price text. Tapping the message opens a dialog with all the
     * promotions.
     */
    private void montaPromocaoExterno() {
        if (!listaPromocao.equalsIgnoreCase("")) {
            campoPromocao.setVisibility(View.VISIBLE);
            // The details array is read at indexes 0 to 2, so it must hold at least three values.
            String[] valoresPromocao = bf.retornaPromocaoDetalhes(listaPromocao,
                    mydb.retornaQuantidade_CombinacaoPromocao(controlePedido, controleProduto));
            String mensagemPromocao = bf.montaMensagemPromocao(unidadeProduto, valoresPromocao[0],
                    valoresPromocao[1], valoresPromocao[2]);
            campoPromocao.setText(mensagemPromocao);
            preco.setText(valoresPromocao[2]);
            campoPromocao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bf.montaAlerDialogPromocoes(CombinacaoV2.this, unidadeProduto, listaPromocao);
                }
            });
        }
    }

    /**
     * Edit mode shows only the list of combinations already saved in the order and hides the
     * selected-combination header.
     */
    private void editaCombinacaoes() {

        layoutCombinacaoPrimeira.setVisibility(View.GONE);
        recyclerViewPrimeiro.setVisibility(View.GONE);
        recyclerViewSegundo.setVisibility(View.GONE);
        recyclerViewEdicao.setVisibility(View.VISIBLE);

        // A new task is started on each call, so pressing the current-list button reloads the
        // saved lines from the database.
        new carregaCombinacoesEdicaoPSi(CombinacaoV2.this, controlePedido, controleProduto,
                combinacao01, combinacao02, new carregaCombinacoesEdicaoPSi.AsyncRespostaCMB() {

            @Override
            public void valorRetorno(final List<CombinacaoPOJO> LISTA_CMB) {

                adapterSegundo = new SegundoAdapter(CombinacaoV2.this, LISTA_CMB, "edicao",
                        mostraProdutosComImagem, mostraEstoqueProdutos, mostraBloqueiaEstoqueZero, listaPromocao, new SegundoAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueRemove(View v, int position) {
                        // Deletes the order line whose sequence matches this row's combination,
                        // and then drops the row from the in-memory list.
                        mydb.removeProdutoPedido(controlePedido, controleProduto,
                                mydb.sequenciaCombinacaoPedido(controlePedido, controleProduto,
                                        LISTA_CMB.get(position).getmControleCombinacao()));
                        LISTA_CMB.remove(position);
                        adapterSegundo.notifyItemRemoved(position);
                        // Rebinding the rows that follow lets their click handlers pick up the
                        // positions that moved down by one after the removal.
                        adapterSegundo.notifyItemRangeChanged(position, LISTA_CMB.size());
                    }
                }, new SegundoAdapter.atualizaPrecoPromocao() {
                    @Override
                    public void atualizaPrecoPromo(String precoProdutoAtual) {
                        // The price passed in is not used. The promotion banner and the price are
                        // rebuilt from the current order quantity read from the database.
                        montaPromocaoExterno();
                    }
                });

                recyclerViewEdicao.setAdapter(adapterSegundo);
            }
        }).execute();
    }

    /**
     * The selection flow always begins by showing the first list and hiding the header. The edit
     * list is hidden too, so switching from edit mode resets the screen.
     */
    private void montaListasCombinacao() {

        layoutCombinacaoPrimeira.setVisibility(View.GONE);
        recyclerViewEdicao.setVisibility(View.GONE);
        recyclerViewPrimeiro.setVisibility(View.VISIBLE);
        recyclerViewSegundo.setVisibility(View.GONE);

        //carrega primeira lista, se tiver somente uma passa direto
        if (ordenacao.equals("1")) {
            // With ordering "1", the first list holds position "1" values from combinacao01. If
            // combinacao02 is empty there is no second dimension, so these rows go straight into
            // the second (quantity) adapter.
            new carregaCombinacaoListaPSi(CombinacaoV2.this, controlePedido, controleProduto,
                    "1", ordenacao, combinacao01, "", new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                @Override
                public void valorRetorno(final List<CombinacaoPOJO> LIS_CMB) {

                    // For a single-dimension product the first list is skipped. The loaded rows
                    // carry price, quantity, image and stock because the task sees an empty
                    // combinacao02.
                    if (combinacao02.equals("")) {
                        recyclerViewPrimeiro.setVisibility(View.GONE);
                        recyclerViewSegundo.setVisibility(View.VISIBLE);
                        adapterSegundo = new SegundoAdapter(CombinacaoV2.this, LIS_CMB, "",
                                mostraProdutosComImagem, mostraEstoqueProdutos, mostraBloqueiaEstoqueZero, listaPromocao, new SegundoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueRemove(View v, int position) {
                            }
                        }, new SegundoAdapter.atualizaPrecoPromocao() {
                            @Override
                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                montaPromocaoExterno();
                            }
                        });
                        recyclerViewSegundo.setAdapter(adapterSegundo);
                    } else {
                        // For a two-dimension product the first list only offers choices. Its rows
                        // were built without price, quantity, image or stock data.
                        adapterPrimeiro = new PrimeiroAdapter(CombinacaoV2.this, LIS_CMB, new PrimeiroAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {
                                recyclerViewPrimeiro.setVisibility(View.GONE);
                                recyclerViewSegundo.setVisibility(View.VISIBLE);
                                // The selected row's sequence filters the second list. The header
                                // shows its reference and description, and trim removes the
                                // leading space when the reference is empty.
                                String cmbSelecionada = LIS_CMB.get(position).getmControleCombinacao();
                                layoutCombinacaoPrimeira.setVisibility(View.VISIBLE);
                                String textoCMb = LIS_CMB.get(position).getmReferencia() + " " + LIS_CMB.get(position).getmDescricao();
                                combinacaoPrimeira.setText(textoCMb.trim());

                                //carrega segunda lista filtrando pela cmb selecionada na primeira
                                new carregaCombinacaoListaPSi(CombinacaoV2.this, controlePedido, controleProduto,
                                        "2", ordenacao, cmbSelecionada, combinacao02, new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                                    @Override
                                    public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                                        // The second task is given a non-empty combinacao02 as its
                                        // second combination, so it takes the branch that builds
                                        // full combination keys. Remove clicks do nothing outside
                                        // edit mode.
                                        adapterSegundo = new SegundoAdapter(CombinacaoV2.this, LIS_CMB, "",
                                                mostraProdutosComImagem, mostraEstoqueProdutos, mostraBloqueiaEstoqueZero, listaPromocao, new SegundoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueRemove(View v, int position) {
                                            }
                                        }, new SegundoAdapter.atualizaPrecoPromocao() {
                                            @Override
                                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                                montaPromocaoExterno();
                                            }
                                        });
                                        recyclerViewSegundo.setAdapter(adapterSegundo);
                                    }
                                }).execute();
                            }
                        });

                        recyclerViewPrimeiro.setAdapter(adapterPrimeiro);
                    }
                }
            }).execute();
        }

        // This mirrors the ordering "1" case with the dimensions swapped. The first list holds
        // position "2" values from combinacao02, and the tapped value then loads position "1"
        // values from combinacao01.
        if (ordenacao.equals("2")) {
            new carregaCombinacaoListaPSi(CombinacaoV2.this, controlePedido, controleProduto,
                    "2", ordenacao, combinacao02, "", new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                @Override
                public void valorRetorno(final List<CombinacaoPOJO> LIS_CMB) {

                    // An empty combinacao01 means only the second dimension exists, so its values
                    // are offered for direct quantity entry.
                    if (combinacao01.equals("")) {
                        recyclerViewPrimeiro.setVisibility(View.GONE);
                        recyclerViewSegundo.setVisibility(View.VISIBLE);
                        adapterSegundo = new SegundoAdapter(CombinacaoV2.this, LIS_CMB, "",
                                mostraProdutosComImagem, mostraEstoqueProdutos, mostraBloqueiaEstoqueZero, listaPromocao, new SegundoAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueRemove(View v, int position) {
                            }
                        }, new SegundoAdapter.atualizaPrecoPromocao() {
                            @Override
                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                montaPromocaoExterno();
                            }
                        });
                        recyclerViewSegundo.setAdapter(adapterSegundo);
                    } else {
                        adapterPrimeiro = new PrimeiroAdapter(CombinacaoV2.this, LIS_CMB, new PrimeiroAdapter.MyAdapterListener() {
                            @Override
                            public void cliqueCardview(View v, int position) {
                                recyclerViewPrimeiro.setVisibility(View.GONE);
                                recyclerViewSegundo.setVisibility(View.VISIBLE);
                                // The sequence tapped here belongs to dimension 2. The task is
                                // told the ordering is "2" so that it places this sequence after
                                // the dimension 1 sequence when it builds the key.
                                String cmbSelecionada = LIS_CMB.get(position).getmControleCombinacao();
                                layoutCombinacaoPrimeira.setVisibility(View.VISIBLE);
                                String textoCMb = LIS_CMB.get(position).getmReferencia() + " " + LIS_CMB.get(position).getmDescricao();
                                combinacaoPrimeira.setText(textoCMb.trim());

                                //carrega segunda lista filtrando pela cmb selecionada na primeira
                                new carregaCombinacaoListaPSi(CombinacaoV2.this, controlePedido, controleProduto,
                                        "1", ordenacao, cmbSelecionada, combinacao01, new carregaCombinacaoListaPSi.AsyncRespostaLIS() {
                                    @Override
                                    public void valorRetorno(List<CombinacaoPOJO> LIS_CMB) {
                                        adapterSegundo = new SegundoAdapter(CombinacaoV2.this, LIS_CMB, "",
                                                mostraProdutosComImagem, mostraEstoqueProdutos, mostraBloqueiaEstoqueZero, listaPromocao, new SegundoAdapter.MyAdapterListener() {
                                            @Override
                                            public void cliqueRemove(View v, int position) {
                                            }
                                        }, new SegundoAdapter.atualizaPrecoPromocao() {
                                            @Override
                                            public void atualizaPrecoPromo(String precoProdutoAtual) {
                                                montaPromocaoExterno();
                                            }
                                        });
                                        recyclerViewSegundo.setAdapter(adapterSegundo);
                                    }
                                }).execute();
                            }
                        });

                        recyclerViewPrimeiro.setAdapter(adapterPrimeiro);
                    }
                }
            }).execute();
        }
    }

    /**
     * Switches to the list of combinations already in the order.
     */
    private final View.OnClickListener btnListaAtual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editaCombinacaoes();
        }
    };

    /**
     * Restarts the two-step selection from the first list.
     */
    private final View.OnClickListener btnNovaCombinacao = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            montaListasCombinacao();
        }
    };

    /**
     * Sets the same result code as the back button. It then raises both product-reload flags in
     * the preferences before finishing.
     */
    private final View.OnClickListener btnSair = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_NORMAL))) {
                if (quantidadeItensProdutoPedido() == 0) {
                    setResult(RESULT_FIRST_USER, intent);
                } else {
                    setResult(RESULT_OK, intent);
                }
            } else if (modoSelecaoProduto.equals(getString(R.string.pedidosProdutos_ident_MULTIPLO))) {
                setResult(RESULT_FIRST_USER, intent);
            }

            SharedPrefe.inicializaSharedPreferences(CombinacaoV2.this);

            // Both flags are set to true on this exit path only, as the back and up navigation do
            // not write them.
            SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO", true);
            SharedPrefe.atualizaBooleanSD("CARREGA_PRODUTOS_PEDIDO", true);

            finish();
        }
    };

    /**
     * Builds one CombinacaoPOJO for each saved order line of this product, in rqp_sequencia order.
     * It also resolves the line's description, reference, image and stock.
     */
    private static class carregaCombinacoesEdicaoPSi extends AsyncTask<Void, Void, List<CombinacaoPOJO>> {

        /**
         * The context is held weakly, so the pending task does not keep the activity reachable.
         */
        private final WeakReference<Context> activityReference;
        private final String controlePedido, controleProduto, combinacao01, combinacao02;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private final AsyncRespostaCMB retorno;
        private boolean foiGravado;

        public interface AsyncRespostaCMB {
            void valorRetorno(List<CombinacaoPOJO> lista);
        }

        /**
         * combinacao01 and combinacao02 are the controls of the two dimensions. An empty string
         * means that dimension does not exist for the product.
         */
        public carregaCombinacoesEdicaoPSi(Context context, String controlePED, String controlePRD,
                                           String combinacao01, String combinacao02, AsyncRespostaCMB retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controlePedido = controlePED;
            this.controleProduto = controlePRD;
            this.combinacao01 = combinacao01;
            this.combinacao02 = combinacao02;
            this.retorno = retorno;
        }

        @Override
        protected List<CombinacaoPOJO> doInBackground(Void... voids) {
            List<CombinacaoPOJO> LISTA = new ArrayList<>();
            // This runs on a background thread, so it only touches the database and builds
            // objects, never views.
            DbHelper mydb = DbHelper.getInstance(this.activityReference.get());
            String referencia, controleCombinacao, descCombinacao, imagemCaminho, disponivel;
            foiGravado = false;

            //monta a lista das combinações já lançadas no pedido para o produto
            Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_produto"},
                    new String[]{"rqp_controle", "rqp_cd_produto", "rqp_quantidade", "rqp_desconto",
                            "rqp_valor", "rqp_sequencia", "rqp_sq_combinacao", "rqp_combinacao03"},
                    "rqp_controle=? AND rqp_cd_produto=? ", new String[]{controlePedido, controleProduto},
                    new String[]{"rqp_sequencia"});
            // These start empty so that a product with neither dimension still yields lines with
            // blank text and no image.
            descCombinacao = "";
            referencia = "";
            imagemCaminho = "";
            try {
                while (resultado.moveToNext()) {

                    //descobre a combinação referente ao item atual
                    controleCombinacao = resultado.getString(resultado.getColumnIndex("rqp_sq_combinacao"));
                    descCombinacao = "";
                    // Each dimension is looked up by its position ("1" or "2") together with the
                    // line's stored combination sequence. Index 0 of the result is used as the
                    // description and index 2 as the reference.
                    if (!combinacao01.equals("")) {
                        String[] valoresCmb = mydb.retornaCombinacaoDetalhes("1", combinacao01, controleCombinacao);
                        descCombinacao = valoresCmb[0];
                        referencia = valoresCmb[2];
                    }
                    // When both dimensions exist, the description becomes the first dimension's
                    // text followed by the second's. The reference is taken from the second
                    // dimension.
                    if (!combinacao02.equals("")) {
                        String[] valoresCmb = mydb.retornaCombinacaoDetalhes("2", combinacao02, controleCombinacao);
                        descCombinacao += " " + valoresCmb[0];
                        referencia = valoresCmb[2];
                    }

                    //descobre a imagem do produto
                    if(mostraProdutosComImagem) {
                        // The image path depends only on the product, so every line of the product
                        // gets the same path.
                        imagemCaminho = bf.caminhoImagemPSi(activityReference.get(), controleProduto, "");
                    }

                    //descobre disponibilidade do item atual
                    disponivel = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                    //capturas outros dados necessarios
                    CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(
                            controlePedido,
                            controleProduto,
                            controleCombinacao,
                            referencia.trim(),
                            descCombinacao.trim(),
                            resultado.getString(resultado.getColumnIndex("rqp_valor")),
                            resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                            resultado.getString(resultado.getColumnIndex("rqp_quantidade")),
                            imagemCaminho,
                            disponivel,
                            controleCliente,
                            mydb.precoProduto(controleCliente, controleProduto)
                    );

                    // The saved line's value and quantity come straight from the order row. The
                    // last argument is the current client price of the product.
                    LISTA.add(CMBATUAL);
                }
            } finally {
                resultado.close();
                foiGravado = true;
            }
            while(!foiGravado) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return LISTA;
        }

        @Override
        protected void onPostExecute(List<CombinacaoPOJO> combinacaoPOJOS) {
            // onPostExecute runs on the UI thread, so the callback can build adapters and attach
            // them to views.
            retorno.valorRetorno(combinacaoPOJOS);
        }
    }

    /**
     * Loads one list of combination values from combinacao_produto. It has two cases. When only
     * one combination control is given, it lists that control's values. When a selected first
     * value and the other dimension's control are both given, it lists the other dimension and
     * builds a full combination key for each row.
     */
    private static class carregaCombinacaoListaPSi extends AsyncTask<Void, Void, List<CombinacaoPOJO>> {

        private final WeakReference<Context> activityReference;
        private final String controlePedido, controleProduto, controlePosicao, tipoOrdenacao;
        BancoDeFuncoes bf = new BancoDeFuncoes();
        private final AsyncRespostaLIS retorno;
        /**
         * combinacaoPrimeira holds either a dimension control (first case) or the sequence of the
         * value the user tapped (second case).
         */
        private final String combinacaoPrimeira;
        /**
         * An empty combinacaoSegunda selects the first case, and any other value selects the
         * second.
         */
        private String combinacaoSegunda;
        private boolean foiGravado;

        public interface AsyncRespostaLIS {
            void valorRetorno(List<CombinacaoPOJO> lista);
        }

        public carregaCombinacaoListaPSi(Context context, String controlePedido, String controleProduto,
                                         String controlePosicao, String tipoOrdenacao, String combinacaoPrimeira, String combinacaoSegunda,
                                         AsyncRespostaLIS retorno) {
            this.activityReference = new WeakReference<>(context);
            this.controlePedido = controlePedido;
            this.controleProduto = controleProduto;
            this.controlePosicao = controlePosicao;
            this.tipoOrdenacao = tipoOrdenacao;
            this.combinacaoPrimeira = combinacaoPrimeira;
            this.combinacaoSegunda = combinacaoSegunda;
            this.retorno = retorno;

        }

        @Override
        protected List<CombinacaoPOJO> doInBackground(Void... voids) {

            List<CombinacaoPOJO> LISTA = new ArrayList<>();
            DbHelper mydb = DbHelper.getInstance(this.activityReference.get());
            String descCombinacao, referencia, controleCombinacao, quantidade, valor, imagemCaminho, disponivel;
            // The key stays empty until a row is read, so an empty cursor returns an empty list.
            foiGravado = false;
            controleCombinacao = "";

            //recebendo somente o controle da primeiro combinação, entendendo que necessario somente uma combinação
            if (!combinacaoPrimeira.equals("") & combinacaoSegunda.equals("")) {

                //descobrindo combinação de produto na tabela combinacao_produto
                Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                        new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                        "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                        new String[]{combinacaoPrimeira, controlePosicao},
                        new String[]{" CAST(cmp_seq_apr AS INT) "});
                //capturando dados da combinacao
                try {
                    // Rows are active values of the given control and position. They are ordered
                    // by cmp_seq_apr cast to an integer, so "2" sorts before "10" rather than
                    // after it as it would in text order.
                    while (resCmb.moveToNext()) {

                        //obrigatorio ter descricao e referencia da combinação para seguir
                        descCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));
                        referencia = resCmb.getString(resCmb.getColumnIndex("cmp_referencia"));
                        // In the first case the row's own cmp_sequencia is used as the combination
                        // key, with nothing joined to it.
                        controleCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_sequencia"));

                        // This tests the activity's static combination fields, not the task's own
                        // fields. A single-dimension product gets full price, quantity, image and
                        // stock data, while the first list of a two-dimension product gets empty
                        // strings for all four.
                        if (combinacao01.equalsIgnoreCase("") || combinacao02.equalsIgnoreCase("")) {

                            //capturando dados necessarios em cada linha
                            valor = mydb.precoProduto(controleCliente, controleProduto);
                            quantidade = mydb.retornaQuantidadeCombinacao(controlePedido, controleProduto, controleCombinacao);
                            imagemCaminho = bf.caminhoImagemPSi(activityReference.get(), controleProduto, "");
                            disponivel = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);

                        } else {

                            //não é necessario coletar estes dados quando é a licitaão de combinações
                            valor = "";
                            quantidade = "";
                            imagemCaminho = "";
                            disponivel = "";
                        }

                        //montando objeto com os dados do produto
                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(
                                controlePedido,
                                controleProduto,
                                controleCombinacao,
                                referencia.trim(),
                                descCombinacao.trim(),
                                valor,
                                quantidade,
                                quantidade,
                                imagemCaminho,
                                disponivel,
                                controleCliente,
                                mydb.precoProduto(controleCliente, controleProduto)
                        );

                        //não importa se tem todos os dados, obrigatorio ter descrição e referencia
                        LISTA.add(CMBATUAL);
                    }
                }
                finally {
                    foiGravado = true;
                    resCmb.close();
                }
                while(!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }

            //recebendo controle das duas combinações, entendendo que são necessarias duas combinações
            else {

                //descobrindo combinação de produto na tabela combinacao_produto a partir da segunda
                Cursor resCmb = mydb.selectCMPPSi(new String[]{"combinacao_produto"},
                        new String[]{"cmp_codigo", "cmp_sequencia", "cmp_referencia"},
                        "cmp_controle =? AND cmp_posicao=? AND cmp_inativo<>'S' ",
                        new String[]{combinacaoSegunda, controlePosicao},
                        new String[]{" CAST(cmp_seq_apr AS INT) "});

                // The query filters by the other dimension's control and the position passed in.
                // For example, after a value is tapped in a position "1" list, this lists position
                // "2" values of combinacao02.
                try {
                    //capturando dados da combinacao
                    while (resCmb.moveToNext()) {


                        //obrigatorio ter descricao e referencia da combinação para seguir
                        descCombinacao = resCmb.getString(resCmb.getColumnIndex("cmp_codigo"));
                        referencia = resCmb.getString(resCmb.getColumnIndex("cmp_referencia"));

                        //juntando numeros da combinação em ordem numerica
                        if (tipoOrdenacao.equals("1")) {
                            // With ordering "1" the tapped value belongs to dimension 1, so it is
                            // passed first and the row's sequence second.
                            controleCombinacao = bf.montaCombinacaoNumero(combinacaoPrimeira, resCmb.getString(resCmb.getColumnIndex("cmp_sequencia")), "");
                        }

                        //juntando numeros da combinação em ordem inversa
                        if (tipoOrdenacao.equals("2")) {
                            // With ordering "2" the tapped value belongs to dimension 2, so the
                            // arguments are swapped. In both orderings the key is built as
                            // dimension 1 then dimension 2, so stock and quantity lookups get the
                            // same key whichever list was shown first.
                            controleCombinacao = bf.montaCombinacaoNumero(resCmb.getString(resCmb.getColumnIndex("cmp_sequencia")), combinacaoPrimeira, "");
                        }

                        //capturando dados necessarios em cada linha
                        disponivel = mydb.retornaCombinacaoEstoque(controleProduto, controleCombinacao);
                        // Stock and quantity are looked up with the full joined key. The price is
                        // the client price of the product and does not depend on the combination.
                        imagemCaminho = bf.caminhoImagemPSi(activityReference.get(), controleProduto, "");
                        quantidade = mydb.retornaQuantidadeCombinacao(controlePedido, controleProduto, controleCombinacao);
                        valor = mydb.precoProduto(controleCliente, controleProduto);

                        //montando objeto com os dados do produto
                        CombinacaoPOJO CMBATUAL = new CombinacaoPOJO(
                                controlePedido,
                                controleProduto,
                                controleCombinacao,
                                referencia.trim(),
                                descCombinacao.trim(),
                                valor,
                                quantidade,
                                quantidade,
                                imagemCaminho,
                                disponivel,
                                controleCliente,
                                mydb.precoProduto(controleCliente, controleProduto)
                        );

                        //nao importa se tem total de dados, mas obrigatorio ter descrição e referencia
                        LISTA.add(CMBATUAL);
                    }
                }
                finally {
                    foiGravado = true;
                    resCmb.close();
                }
                while(!foiGravado) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
            return LISTA;
        }

        @Override
        protected void onPostExecute(List<CombinacaoPOJO> combinacaoPOJOS) {
            // Delivered on the UI thread. Each callback builds the adapter for the list it loaded.
            retorno.valorRetorno(combinacaoPOJOS);
        }
    }
}
