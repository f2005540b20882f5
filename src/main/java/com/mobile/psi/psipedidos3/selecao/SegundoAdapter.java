/*
 * Shows each CombinacaoPOJO as a card in a RecyclerView where the quantity of that combination in
 * an order can be changed with plus and minus buttons or by typing, and writes each accepted
 * change straight to the database through DbHelper. The buttons only rewrite the quantity field;
 * the field's TextWatcher does the real work: it clamps against available stock, calls
 * removeProdutoPedido at zero or requisicaoProdutoSQLv2 otherwise, stores the new quantity back in
 * the POJO and reports a price through atualizaPrecoPromocao. The stock flags and mode are fixed
 * at construction, and the remove button hands clicks to MyAdapterListener.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.List;

public class SegundoAdapter extends RecyclerView.Adapter<SegundoAdapter.ViewHolderSegundo> {

    private final Context context;
    /**
     * The POJOs in this list are changed in place (setmQuantidadeAntiga), so a rebind shows the
     * last accepted quantity rather than the original one.
     */
    private final List<CombinacaoPOJO> CMB;
    BancoDeFuncoes bf = new BancoDeFuncoes();
    private DbHelper mydb;
    private boolean temImagem;
    /**
     * Only the value "edicao", in any letter case, makes the remove button visible.
     */
    private String modo;
    private boolean temEstoque;
    private boolean temBloqueioEstoque;
    /**
     * When not empty, grava_CombinacaoPromocao is called after every quantity change and its
     * result replaces the product price reported to atualizaPrecoPromocao.
     */
    private String listaPromocao;
    /**
     * Shared by every row: reset on each bind and re-read from the database inside the watcher
     * just before it is used.
     */
    private String sequencia;
    private final MyAdapterListener onClickListener;
    private final atualizaPrecoPromocao atualizandoPreco;

    /**
     * Receives the clicked remove view and the holder's adapter position read at click time.
     */
    public interface MyAdapterListener {

        public void cliqueRemove(View v, int position);

    }

    /**
     * Called once for each accepted quantity change, with either the product price or the value
     * returned by grava_CombinacaoPromocao.
     */
    public interface atualizaPrecoPromocao {
        public void atualizaPrecoPromo(String retornoPreco);
    }

    public SegundoAdapter(Context context, List<CombinacaoPOJO> mCombinacoes, String modo,
                          boolean temIMAGEM, boolean temESTOQUE, boolean temBLOQUEIOESTOQUE, String listaPromocao, MyAdapterListener listener, atualizaPrecoPromocao listenerPreco) {
        this.CMB = mCombinacoes;
        this.context = context;
        this.modo = modo;
        this.temImagem = temIMAGEM;
        this.temEstoque = temESTOQUE;
        this.temBloqueioEstoque = temBLOQUEIOESTOQUE;
        this.listaPromocao = listaPromocao;
        this.onClickListener = listener;
        this.atualizandoPreco = listenerPreco;
    }

    @Override
    public ViewHolderSegundo onCreateViewHolder(ViewGroup parent, int viewType) {
        //"Infla" o layout de cada item.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_combinacaov2_segunda, parent, false);

        return new ViewHolderSegundo(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderSegundo holder, final int position) {
        //Ajusta cores de forma intercalada
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }

        mydb = DbHelper.getInstance(context);

        // Reads the item by the holder's absolute position rather than the position parameter.
        final CombinacaoPOJO cmbAtual = CMB.get(holder.getAbsoluteAdapterPosition());

        sequencia = "";

        holder.controleProduto.setText(cmbAtual.getmControleProduto());
        holder.sqCombinacao.setText(cmbAtual.getmControleCombinacao());
        holder.referencia.setText(cmbAtual.getmReferencia());
        holder.descricao.setText(cmbAtual.getmDescricao());
        // Must run before the setText below, otherwise loading the stored quantity would fire the
        // previous item's watcher and write that value to the database.
        if (holder.watcherQuantidade != null) {
            holder.quantidade.removeTextChangedListener(holder.watcherQuantidade);
        }
        holder.quantidade.setText(cmbAtual.getmQuantidadeAntiga());
        holder.disponivel.setText(cmbAtual.getmDisponivel());

        // Visibility is never set back to visible here; this holds because temImagem is the same
        // for every row.
        if (!temImagem) {
            holder.imagemProduto.setVisibility(View.GONE);
        }

        //Define o controle de quantidade no caso do produto
        //Estar com estoque menor que 1 e o sistema solicitar bloqueio por estoque
        boolean temErro = false;

        if (temEstoque) {
            holder.layoutDisponivel.setVisibility(View.VISIBLE);

            if (temBloqueioEstoque) {
                // A combination with less than 1 available, e.g. 0, marks the row as an error when
                // blocking by stock is on.
                if (bf.valorMenorPSi(cmbAtual.getmDisponivel(), "1")) {
                    temErro = true;
                }
            }

        } else {
            holder.layoutDisponivel.setVisibility(View.GONE);
        }

        if (temErro) {
            // The red color set here overrides the alternating color chosen above, and hiding
            // layoutQuantidade removes the plus, minus and quantity controls for this row.
            holder.cardView.setClickable(false);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
            holder.layoutQuantidade.setVisibility(View.GONE);
        } else {
            holder.cardView.setClickable(true);
            holder.layoutQuantidade.setVisibility(View.VISIBLE);
        }

        holder.botaoMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeTeclado(holder.quantidade, context); //Esconde o teclado

                String valorAntigoDoCampo = holder.quantidade.getText().toString();

                // Only acts above 0, so the button never takes the quantity below zero; reaching 0
                // makes the watcher remove the product from the order.
                if (bf.valorMaiorPSi(valorAntigoDoCampo, "0")) {
                    String retornoValorMenos = bf.subtracaoPSi(valorAntigoDoCampo, "1");

                    // If the new value exceeds stock, the field falls to the available amount when
                    // the old value was already above it, or else keeps the old value. Example:
                    // available 5, field 8: minus gives 7, which is over 5, and 8 is over 5, so
                    // the field becomes 5.
                    if (temEstoque && temBloqueioEstoque) {
                        if (bf.valorMaiorPSi(retornoValorMenos, holder.disponivel.getText().toString())) {
                            if (bf.valorMaiorPSi(valorAntigoDoCampo, holder.disponivel.getText().toString())) {
                                retornoValorMenos = holder.disponivel.getText().toString();
                            } else {
                                retornoValorMenos = valorAntigoDoCampo;
                            }
                        }
                    }

                    // Setting the text fires the quantity watcher, which is what saves the change.
                    holder.quantidade.setText(retornoValorMenos);
                }
            }
        });

        holder.botaoMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeTeclado(holder.quantidade, context); //Esconde o teclado

                String valorAntigoDoCampo = holder.quantidade.getText().toString();

                String retornoValorMais = bf.somaPSi(valorAntigoDoCampo, "1");

                // Same clamp as minus. Example: available 5, field 5: plus gives 6, which is over
                // 5, but 5 is not, so the field stays 5; with field 9 the result 10 is replaced by
                // 5.
                if (temEstoque && temBloqueioEstoque) {
                    if (bf.valorMaiorPSi(retornoValorMais, holder.disponivel.getText().toString())) {
                        if (bf.valorMaiorPSi(valorAntigoDoCampo, holder.disponivel.getText().toString())) {
                            retornoValorMais = holder.disponivel.getText().toString();
                        } else {
                            retornoValorMais = valorAntigoDoCampo;
                        }
                    }
                }

                holder.quantidade.setText(retornoValorMais);
            }
        });

        // A new watcher is added on each bind, and the one from the previous bind is removed
        // above, so a recycled holder keeps only the watcher for its current item.
        final TextWatcher watcherQuantidade = new TextWatcher() {

            // Text as it was before the edit, used as the fallback when the typed value exceeds
            // stock and the old value did not.
            String valorAntigoDoCampo;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                valorAntigoDoCampo = charSequence + "";
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // Guards against a watcher from an earlier bind acting on a recycled holder.
                if (holder.watcherQuantidade == this) {

                    // Fetched before both the removal and the save below, since both need the
                    // order line's sequence.
                    sequencia = mydb.sequenciaCombinacaoPedido(cmbAtual.getmControlePedido(), cmbAtual.getmControleProduto(), cmbAtual.getmControleCombinacao());

                    String quantidadeDigitada = holder.quantidade.getText().toString().trim();
                    String quantidadeAntiga = cmbAtual.getmQuantidadeAntiga();

                    // Skips the work when the field matches the stored quantity, so restoring the
                    // same value triggers no database write.
                    if (!quantidadeDigitada.equals(quantidadeAntiga)) {
                        quantidadeDigitada = bf.formataQuantidade(context, quantidadeDigitada);

                        if (temEstoque && temBloqueioEstoque) {
                            if (bf.valorMaiorPSi(quantidadeDigitada, holder.disponivel.getText().toString())) {
                                if (bf.valorMaiorPSi(valorAntigoDoCampo, holder.disponivel.getText().toString())) {
                                    quantidadeDigitada = holder.disponivel.getText().toString();
                                } else {
                                    quantidadeDigitada = valorAntigoDoCampo;
                                }
                                // This setText runs this same watcher again at once, so the save
                                // below can also run in that nested call with the clamped value;
                                // setSelection then moves the cursor to the end.
                                holder.quantidade.setText(quantidadeDigitada);
                                holder.quantidade.setSelection(holder.quantidade.length());
                            }
                        }

                        String retornoPreco = cmbAtual.getmPrecoProduto();

                        // Checks the field text rather than quantidadeDigitada, so the clamped
                        // value is what decides between removal and saving.
                        if (bf.valorIgualPSi(holder.quantidade.getText().toString(), "0")) {
                            //Se a quantidade do produto for igual a 0, quer dizer que deve ser removido
                            mydb.removeProdutoPedido(cmbAtual.getmControlePedido(), cmbAtual.getmControleProduto(), sequencia);

                            if (!listaPromocao.equalsIgnoreCase("")) {
                                retornoPreco = mydb.grava_CombinacaoPromocao(cmbAtual.getmControlePedido(), cmbAtual.getmControleProduto(), listaPromocao, cmbAtual.getmPrecoProduto());
                            }

                        } else {
                            // Passes the formatted quantity and its total, quantity times product
                            // price from multiplicacaoPSi, e.g. 3 and 10 give their product.
                            mydb.requisicaoProdutoSQLv2(true, false, cmbAtual.getmControlePedido(), cmbAtual.getmControleProduto(), "0",
                                    bf.formataQuantidade(context, holder.quantidade.getText().toString()),
                                    "0", bf.multiplicacaoPSi(holder.quantidade.getText().toString(), cmbAtual.getmPrecoProduto()), "", sequencia, cmbAtual.getmControleCombinacao(), "", "0");

                            if (!listaPromocao.equalsIgnoreCase("")) {
                                retornoPreco = mydb.grava_CombinacaoPromocao(cmbAtual.getmControlePedido(), cmbAtual.getmControleProduto(), listaPromocao, cmbAtual.getmPrecoProduto());
                            }
                        }

                        // Stores the formatted and clamped value so later binds and the comparison
                        // above use it.
                        cmbAtual.setmQuantidadeAntiga(quantidadeDigitada);
                        atualizandoPreco.atualizaPrecoPromo(retornoPreco);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        // Assigned before the listener is added so the identity check in onTextChanged matches
        // this watcher.
        holder.watcherQuantidade = watcherQuantidade;
        holder.quantidade.addTextChangedListener(watcherQuantidade);
        if (modo.equalsIgnoreCase("edicao")) {
            holder.botaoRemove.setVisibility(View.VISIBLE);
        } else {
            holder.botaoRemove.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return CMB.size();
    }

    /**
     * The remove listener is set once per holder and reads the position only when clicked, so it
     * stays right when the holder is reused for another item.
     */
    class ViewHolderSegundo extends RecyclerView.ViewHolder {

        private final CardView cardView;
        TextView controleProduto;
        TextView sqCombinacao;
        TextView referencia;
        TextView descricao;
        ImageView imagemProduto;
        TextView botaoMais;
        TextView botaoMenos;
        EditText quantidade;
        TextWatcher watcherQuantidade;
        TextView disponivel;
        LinearLayout layoutDisponivel;
        LinearLayout layoutQuantidade;
        TextView botaoRemove;

        public ViewHolderSegundo(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.itemCombinacaov2Segunda);
            controleProduto = itemView.findViewById(R.id.combinacaov2_controleProduto);
            sqCombinacao = itemView.findViewById(R.id.combinacaov2_sqcombinacao);
            referencia = itemView.findViewById(R.id.combinacaov2_referencia);
            descricao = itemView.findViewById(R.id.combinacaov2_descricao);
            imagemProduto = itemView.findViewById(R.id.combinacaov2_imagem);
            botaoMais = itemView.findViewById(R.id.combinacaov2_BotaoMais);
            botaoMenos = itemView.findViewById(R.id.combinacaov2_BotaoMenos);
            quantidade = itemView.findViewById(R.id.combinacaov2_quantidade);
            disponivel = itemView.findViewById(R.id.combinacaov2_disponivel);
            layoutDisponivel = itemView.findViewById(R.id.combinacaov2_layoutDisponivel);
            layoutQuantidade = itemView.findViewById(R.id.combinacaov2_layoutQuantidade);
            botaoRemove = itemView.findViewById(R.id.combinacaov2_remove);

            botaoRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RecyclerView returns NO_POSITION (-1) here if the holder no longer belongs
                    // to an item.
                    onClickListener.cliqueRemove(v, getAbsoluteAdapterPosition());
                }
            });
        }
    }

    //Remove o teclado
    private void removeTeclado(EditText campoTexto, Context context) {
        // Focus is cleared before the keyboard is hidden, so further key input no longer goes to
        // this field.
        campoTexto.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }
}
