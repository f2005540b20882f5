package com.mobile.psi.psipedidos3.moduloPedidos.produtoDetalhes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.selecao.SelecaoPOJO;

import java.util.List;

/**
 * Lists combinations in zebra-striped cards and keeps one card highlighted green, either the one
 * loaded as selected or the last one clicked.
 */
public class CombinacaoProdutoAdapter extends RecyclerView.Adapter<CombinacaoProdutoAdapter.ViewHolderCPA>{
    private final List<SelecaoPOJO> CLASSE;
    private String combinacaoSelecionada;
    private final Context context;
    private final MyAdapterListener onClickListener;
    /**
     * 9999 marks "no position yet"; a list with 10000 or more rows would make position 9999 look
     * like no click.
     */
    private int cliqueAntigo = 9999;
    private int cliqueCarregado = 9999;
    //CONSTRUTOR
    public CombinacaoProdutoAdapter(List<SelecaoPOJO> selecaoPOJOS, Context context, String cmbSelecionada, MyAdapterListener listener) {
        this.CLASSE = selecaoPOJOS;
        this.combinacaoSelecionada = cmbSelecionada;
        this.context = context;
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolderCPA onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_combinacao_reduzida, parent, false);
        return new ViewHolderCPA(v);
    }

    @SuppressLint("Recycle")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolderCPA holder, int position) {
        // Zebra striping by adapter position, with even rows grey and odd rows blue; the selection
        // color and any later reset to stripes use the same parity rule.
        if (holder.getAbsoluteAdapterPosition()%2==0){ //Se a posição for par ou impar (Zebrado).
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema)); //Se for par, fica translúcido.
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral)); //Se for impar, fica azul.
        }

        //Bind dos campos na tabela de seleção.
        final SelecaoPOJO classeSELECT = CLASSE.get(position);
        holder.controle.setText(classeSELECT.getmCampo1());
        holder.combinacao.setText(classeSELECT.getmCampo2());
        holder.estoque.setText(classeSELECT.getmCampo3());

        //Controle de duplo ou simples no clique:
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                //Clique do usuário: alterna entre a cor VERDE (selecionado) e a cor zebrada.
                if (holder.cardView.getCardBackgroundColor().equals(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.verdeClaro)))) { //Verifica se a cor do cardview é verde.
                    //Cor de fundo atual: verde
                    if (holder.getAbsoluteAdapterPosition()%2==0) { //Se a posição for par ou impar (Zebrado).
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema)); //Se for par, cor fica translúcida...
                    }else{
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral)); //Se for impar, cor fica azul.
                    }
                }else{
                    //Cor de fundo atual: transparente ou azul.
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro)); //Se a cor for diferente do verde, vai ficar verde!!!
                }

                //Controle para carregar cor verde no cardview carregado.
                if (cliqueCarregado!=9999){ //Se clicou uma vez, então: (já que é 9999 const)
                    // Only a click on a row other than the preloaded one clears it; clicking the
                    // preloaded row itself leaves that row to the green toggle above.
                    if (holder.getAbsoluteAdapterPosition()!=cliqueCarregado){ //Se a posição atual do ITEM for diferente do cliqueCarregado (Antigo): troca o cliqueAntigo somente.
                        // notifyItemChanged rebinds the preloaded row, and the rebind turns it
                        // back to its zebra color, then green again if its mmCampo1 still equals
                        // combinacaoSelecionada.
                        notifyItemChanged(cliqueCarregado); //Varre a lista para voltar a cor translúcida do CARREGADO.
                        // This check is always false here, since the enclosing check already
                        // ensured the clicked position differs from cliqueCarregado.
                        if (holder.getAbsoluteAdapterPosition()==cliqueCarregado){ //Se atingiu na varredura: i = posição cliqueCarregado... podendo ser diferente.
                            if (cliqueCarregado%2==0){
                                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema)); //Se for par, cor fica translúcida...
                            }else {
                                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral)); //Se for impar, cor fica azul..
                            }
                        }
                    }
                }

                //Controle de null cliqueAntigo, possibilitando somente 1(um) clique na lista.
                if (cliqueAntigo!=9999){ //Se tem clique, continuará a sequencia...
                    if (holder.getAbsoluteAdapterPosition()!=cliqueAntigo){ //Se a posição atual do ITEM for diferente do cliqueAntigo: troca o cliqueAntigo e o cliqueAtual.
                        notifyItemChanged(cliqueAntigo); //Varre a lista para voltar a cor translúcida do ANTIGO.
                        if (holder.getAbsoluteAdapterPosition()==cliqueAntigo){ //Se atingiu na varredura: i = posição cliqueAntigo... podendo ser diferente.
                            if (cliqueAntigo%2==0){
                                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema)); //Se for par, cor fica translúcida...
                            }else {
                                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral)); //Se for impar, cor fica azul..
                            }
                            // Once the previous click is cleared, the preloaded marker is reset so
                            // later clicks skip the block above; a rebind of the matching row sets
                            // it again.
                            cliqueCarregado = 9999; //Para evitar mais um if quando percorrer novamente o for acima, por ser diferente,
                        }                           //então trocará a cor da posição clicada atual e voltará o cliqueAntigo a ficar transparente.
                    }
                }

                //Controle para enviar os dados da combinaçãoSelecionada para a activity que instanciar o CombinacaoProdutoAdapter.
                combinacaoSelecionada = holder.cardView.getCardBackgroundColor().equals(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.verdeClaro))) ? classeSELECT.getmCampo1() : "";

                //SETA O CLIQUE ANTIGO PARA CASO OCORRA UM NOVO CLIQUE, UMA NOVA VERIFICAÇÃO É FEITA.
                cliqueAntigo = holder.getAbsoluteAdapterPosition();
                //Implementa o método que está na activity e passa a CombinaçãoSelecionada pela Interface MyAdapterListener e posição deste adaptador (ou seja, refere a posição em que o recyclerview está).
                onClickListener.cliqueCardview(v, holder.getAbsoluteAdapterPosition()); //Interface que contém clique no cardview, pegando a combinação para tratamento na Activity.
            }
        });

        //Clique carregado na lista de combinações.
        if (!combinacaoSelecionada.equals("")) { //Se existe uma combinação selecionada.
            //Controle de carregamento de posição clicada via editar item.
            if (classeSELECT.getmCampo1().equals(combinacaoSelecionada)){
                cliqueCarregado = holder.getAbsoluteAdapterPosition();
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
            }
        }
    }

    @Override
    public int getItemCount() {
        return CLASSE.size();
    }

    //INTERFACE:
    public interface MyAdapterListener{
        //método utilizado para o clique do cardview para enviar a combinação selecionada pelo USUÁRIO para a activity onde foi alimentada a lista.
        void cliqueCardview(View view, int position);
    }

    //IdentificaÇõES DOS CAMPOS (TEXTVIEWS) NA TELA
    class ViewHolderCPA extends RecyclerView.ViewHolder{
        TextView controle, combinacao, estoque; //Declaração dos campos. (textviews na tela).
        private final CardView cardView; //Container da lista.
        public ViewHolderCPA(@NonNull View itemView) {
            super(itemView);
            //Indicação do LAYOUT, para personalizar a tela e ligar aos campos de tela do textview.
            cardView = itemView.findViewById(R.id.cardviewCombinacaoResumida);
            controle = itemView.findViewById(R.id.listaComRed_Controle);
            combinacao = itemView.findViewById(R.id.listaComRed_Combinacao);
            estoque = itemView.findViewById(R.id.listaComRed_Estoque);
        }
    }

}
