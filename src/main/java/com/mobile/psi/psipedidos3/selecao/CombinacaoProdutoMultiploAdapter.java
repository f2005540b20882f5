/*
 * Lists UltimatePOJO items as editable quantity rows with minus, plus and remove buttons and an
 * optional stock column. Each bind sets the card drawable from corCardview, fills the description,
 * stock and quantity, and attaches new listeners. The buttons only write the quantity field; the
 * TextWatcher on that field then applies the stock limit and reports the result through
 * cliqueMudaQuantidade. Remove reports through cliqueRemove first, then deletes the element from
 * the list it shares with the caller and notifies RecyclerView. The stock limit applies only when
 * temEstoque and temBloqueioEstoque are both true.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.List;

public class CombinacaoProdutoMultiploAdapter extends RecyclerView.Adapter<CombinacaoProdutoMultiploAdapter.ViewHolderCmbMul> {


    /**
     * Called by the row listeners: cliqueRemove before an item leaves the list,
     * cliqueMudaQuantidade after each edit of a quantity field.
     */
    private final MyAdapterListenerCmb onClickListener;
    /**
     * Same list object the caller passed in; the remove button deletes from it directly, so the
     * caller's list shrinks too.
     */
    private final List<UltimatePOJO> CLASSE;
    private final Context context;
    private final BancoDeFuncoes bf = new BancoDeFuncoes();
    private DbHelper mydb;
    /**
     * temEstoque alone shows the stock column; limiting quantities to stock also needs
     * temBloqueioEstoque.
     */
    private final boolean temEstoque, temBloqueioEstoque;
    /**
     * Only the exact text "CINZA" selects the grey drawable; any other value, including a
     * different case, gives the light blue one. A null value would throw at equals.
     */
    private final String corCardview;

    public interface MyAdapterListenerCmb {
        void cliqueRemove(View v, int posicao);
        void cliqueMudaQuantidade(String valor, int posicao);
    }

    public CombinacaoProdutoMultiploAdapter(List<UltimatePOJO> selecaoPOJOS,
                                            Context context,
                                            boolean temESToque,
                                            boolean temBLOqueioEstoque,
                                            String corCARDVIEW,
                                            MyAdapterListenerCmb listener) {

        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.temEstoque = temESToque;
        this.temBloqueioEstoque = temBLOqueioEstoque;
        this.corCardview = corCARDVIEW;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderCmbMul onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_produto_combinacao_detalhes, parent, false);
        return new ViewHolderCmbMul(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderCmbMul holder, @SuppressLint("RecyclerView") int position) {

        if(corCardview.equals("CINZA")) {
            holder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_cinza_botao));
        }else{
            holder.cardView.setBackground(ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_azul_claro));
        }

        UltimatePOJO produto = CLASSE.get(position);
        holder.descricao.setText(produto.getmDescricao());
        holder.estoque.setText(produto.getmDisponivel());
        // The watcher is detached before setText, so writing the recycled row's quantity does not
        // fire the previous row's watcher or report a change to the listener. The new watcher is
        // only attached at the end of this method, so the setText below reports nothing either.
        if (holder.watcherQuantidade != null) {
            holder.quantidade.removeTextChangedListener(holder.watcherQuantidade);
        }
        holder.quantidade.setText(produto.getmQuantidade());

        // Listeners are attached again on every bind; the holder's previous TextWatcher is
        // removed first.
        holder.botaoMenos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.quantidade.clearFocus();

                String valorAntigoDoCampo = holder.quantidade.getText().toString();
                String novaQuantidade;

                // Minus acts only while the field is above "0", so a row at 0 stays at 0. If the
                // limit applies and the decremented value is still above stock, the field keeps
                // its old value, or takes the stock value if the old value is also above it. For
                // example, field 8 and stock 5 with both valorMaiorPSi checks true ends at 5.
                if (bf.valorMaiorPSi(valorAntigoDoCampo, "0")) {
                    novaQuantidade = bf.subtracaoPSi(valorAntigoDoCampo, "1");
                    if(temEstoque && temBloqueioEstoque){
                        if(bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())){
                            novaQuantidade = valorAntigoDoCampo;
                            //SE A QUANTIDADE AINDA ASSIM FOR MAIOR QUE A REQUERIDA, ENTÃO RECEBE ESTOQUE
                            if(bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())){
                                novaQuantidade = holder.estoque.getText().toString();
                            }
                        }
                    }
                    // The field change fires the watcher, which reports the new quantity to the
                    // listener.
                    holder.quantidade.setText(novaQuantidade);
                }
            }
        });

        holder.botaoMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                holder.quantidade.clearFocus();

                String novaQuantidade;
                String valorAntigoDoCampo = holder.quantidade.getText().toString();

                // Same limit as minus, without a lower bound. With field 5 and stock 5, if 6 tests
                // above 5 the field keeps 5, and if 5 does not test above 5 it stays there, so
                // plus stops at the stock value.
                novaQuantidade = bf.somaPSi(valorAntigoDoCampo, "1");
                if(temEstoque && temBloqueioEstoque){
                    if(bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())){

                        novaQuantidade = valorAntigoDoCampo;
                        //SE A QUANTIDADE AINDA ASSIM FOR MAIOR QUE A REQUERIDA, ENTÃO RECEBE ESTOQUE
                        if(bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())){
                            novaQuantidade = holder.estoque.getText().toString();
                        }
                    }
                }
                holder.quantidade.setText(novaQuantidade);
            }
        });

        // The position is read once, before the listener is notified, and used for each step of
        // the removal.
        holder.botaoRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //AVISA O LISTENER DA REMOÇÃO
                int posicao = holder.getAbsoluteAdapterPosition();
                // The holder may already be detached from the adapter by the time of the tap;
                // nothing is removed then.
                if (posicao == RecyclerView.NO_POSITION) return;
                onClickListener.cliqueRemove(view, posicao);

                //HOLDER VAI PERDER O FOCUS
                holder.quantidade.clearFocus();

                //REMOVE O ITEM DA CLASSE
                CLASSE.remove(posicao);

                //ATUALIZA A LISTA DE ACORDO COM A POSIÇÃO
                notifyItemRemoved(posicao);
                // Rebinds the rows from posicao on, so the rows below the removed one get their
                // new positions and alternate data. The count passed is the whole remaining list
                // size.
                notifyItemRangeChanged(posicao, CLASSE.size());
            }
        });

        // Kept on the holder so the next bind can detach it. valorAntigoDoCampo is captured in
        // beforeTextChanged so onTextChanged can fall back to the text from before the edit.
        holder.watcherQuantidade = new TextWatcher() {

            String novaQuantidade;
            String valorAntigoDoCampo;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
                // Concatenation with "" turns the CharSequence into a String snapshot taken before
                // the edit is applied.
                valorAntigoDoCampo = "" + charSequence;

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {

                Log.e("CLIQUE","CLIQUE combinacaoprodutomultiplo", null);

                novaQuantidade = holder.quantidade.getText().toString().trim();

                //VERIFICA SE ATENDE O ESTOQUE DO PEDIDO
                if(temEstoque && temBloqueioEstoque) {
                    if (bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())) {

                        novaQuantidade = valorAntigoDoCampo;
                        //SE A QUANTIDADE AINDA ASSIM FOR MAIOR QUE A REQUERIDA, ENTÃO RECEBE ESTOQUE
                        if(bf.valorMaiorPSi(novaQuantidade, holder.estoque.getText().toString())){
                            novaQuantidade = holder.estoque.getText().toString();
                        }
                        // This setText runs inside onTextChanged while this watcher is attached,
                        // so the watcher runs again with the limited value. That inner pass does
                        // not clamp again when the value is within stock, and the listener can
                        // receive the value from both passes.
                        holder.quantidade.setText(novaQuantidade);

                        //MANTEM O CURSOR NO LOCAL CERTO
                        holder.quantidade.setSelection(holder.quantidade.length());
                    }
                }
                // Reports every edit, limited or not, with the holder's current position, whether
                // it came from typing or from the plus and minus buttons.
                onClickListener.cliqueMudaQuantidade(novaQuantidade, holder.getAbsoluteAdapterPosition());
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        };
        holder.quantidade.addTextChangedListener(holder.watcherQuantidade);
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    //FAZ O TECLADO SUMIR DA TELA APOS FINALIZAR SUA EDIÇÃO
    @SuppressLint("ServiceCast")
    private void removeTeclado(EditText campoTexto, Context context) {
        campoTexto.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(campoTexto.getWindowToken(), 0);
    }

    //============================================================
    class ViewHolderCmbMul extends RecyclerView.ViewHolder {

        //============================================================
        private final CardView cardView;
        TextView descricao, estoque, botaoMenos, botaoMais, botaoRemove;
        EditText quantidade;
        /**
         * Watcher attached at the last bind, kept so the next bind can remove it before writing
         * the new quantity.
         */
        TextWatcher watcherQuantidade;
        LinearLayout layoutDisponivel;

        public ViewHolderCmbMul(@NonNull View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.itemProdutoMultiploCombinacao);
            descricao = itemView.findViewById(R.id.lista_multiplosCMB_descricaoCombinacao);
            quantidade = itemView.findViewById(R.id.listaMultiplosCMB_quantidade);
            estoque = itemView.findViewById(R.id.listaMultiplosCMB_Estoque);
            layoutDisponivel = itemView.findViewById(R.id.listaMUltiplosCMB_layoutDisponivel);

            botaoMenos = itemView.findViewById(R.id.listaMultiplosCMB_BotaoMenos);
            botaoMais = itemView.findViewById(R.id.listaMultiplosCMB_BotaoMais);
            botaoRemove = itemView.findViewById(R.id.listaMultiplosCMB_BotaoRemove);

            //define se vai mostrar o estoque.
            if(temEstoque){
                layoutDisponivel.setVisibility(View.VISIBLE);
            }else{
                layoutDisponivel.setVisibility(View.GONE);
            }
        }
    }
}
