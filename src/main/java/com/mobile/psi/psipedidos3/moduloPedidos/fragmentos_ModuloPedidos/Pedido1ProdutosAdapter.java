/*
 * Renders each PedidosPOJO of an order's product list as a card inflated from lista_produtos,
 * filling text fields from the item's getmCampo getters and choosing colours and optional sections
 * from their values. The card is red when getmCampo7 is "NAO" and otherwise alternates gray and
 * blue by position. When temCalculoFlex is set, each card also shows a coloured FLEX value.
 * Promotion rows get a message built through BancoDeFuncoes and open a dialog when tapped. Taps on
 * the card itself go to the MyAdapterListenerPedidos given to the constructor, with the adapter
 * position at the moment of the tap.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.fragmentos_ModuloPedidos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;

import java.util.List;

public class Pedido1ProdutosAdapter extends RecyclerView.Adapter<Pedido1ProdutosAdapter.ViewHolder>  {
    /**
     * The list passed to the constructor is kept as given, not copied. onBindViewHolder indexes
     * into it by position and getItemCount returns its size.
     */
    private final List<PedidosPOJO> CLASSE;
    /**
     * Used for the promotion text and the promotion dialog; the FLEX block creates and uses its
     * own instance.
     */
    BancoDeFuncoes bf=new BancoDeFuncoes();

    private final Context context;
    /**
     * Fixed at construction; when true, every bound card shows the FLEX value block.
     */
    private final boolean temCalculoFlex;
    public Pedido1ProdutosAdapter(List<PedidosPOJO> pedidosPOJOS, Context context,
                                  boolean temCalculoFLEX,MyAdapterListenerPedidos onClickListener){
        this.CLASSE = pedidosPOJOS;
        this.context=context;
        this.temCalculoFlex=temCalculoFLEX;
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public Pedido1ProdutosAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_produtos,viewGroup,false);
        return new ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Even positions are gray and odd ones blue, so position 0 is gray and position 1 is blue.
        // The block at the getmCampo7 check below sets the colour again in every case.
        if(holder.getAbsoluteAdapterPosition()%2==0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        PedidosPOJO classeSELECT=CLASSE.get(position);
        //função que fará a mágica de colocar os dados na lista
        holder.controle.setText(classeSELECT.getmCampo1());//Controle
        holder.descricao.setText(classeSELECT.getmCampo2());//Descrição
        holder.produto.setText(classeSELECT.getmCampo3());//Produto
        holder.quantidade.setText(classeSELECT.getmCampo4());//Quantidade
        holder.valorTotal.setText(classeSELECT.getmCampo5());//Valor Total
        holder.desconto.setText(classeSELECT.getmCampo6());//Desconto pocentagem
        //personalização da lista de produtos do pedido
        if(classeSELECT.getmCampo7().equals("NAO")){//Produto Segue Tabela
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
        }else {
            if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
            } else {
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
            }
        }
        // Visibility is set in both branches so a recycled card never keeps a combination line
        // from an earlier row; GONE also removes the empty line's space.
        if(classeSELECT.getmCampo9().equals("")){//Combinacao
            holder.combinacao.setVisibility(View.GONE);
        }else{
            holder.combinacao.setVisibility(View.VISIBLE);
            holder.combinacao.setText(classeSELECT.getmCampo9());
        }
        // A non-empty getmCampo13 replaces the product text already set from getmCampo3.
        if(!classeSELECT.getmCampo13().equals("")){//nome do produto no link
            holder.produto.setText(classeSELECT.getmCampo13());
        }
        if(temCalculoFlex){
            BancoDeFuncoes bf=new BancoDeFuncoes();
            //area de código para calculo FLEX
            holder.valorFlex.setBackground(ContextCompat.getDrawable(context,R.drawable.botao_bordas_redondas_verde));
            String valorFlex=classeSELECT.getmCampo10();
            // An empty value is shown as the formatted zero from formataPreco. For example, ""
            // becomes formataPreco("0"), which is then compared against "0" below.
            if(valorFlex.equals("")){
                valorFlex=bf.formataPreco("0");
            }
            // Positive values keep the green background and negative values get dark red; the
            // comparisons are done by BancoDeFuncoes on the text values.
            if(bf.valorMaiorPSi(valorFlex,"0")){
                holder.valorFlex.setBackground(ContextCompat.getDrawable(context,R.drawable.botao_bordas_redondas_verde));
            }else if(bf.valorMenorPSi(valorFlex,"0")){
                holder.valorFlex.setBackground( ContextCompat.getDrawable(context, R.drawable.botao_bordas_redondas_vermelho_escuro) );
            }
            holder.linearLayoutFlex.setVisibility(View.VISIBLE);
            holder.valorFlex.setText(valorFlex);
        }
        if(!classeSELECT.getmCampo11().equals("")) {//numero do informativo da promoção
            holder.promocao.setVisibility(View.VISIBLE);
            // The returned array is read at indexes 0, 1 and 2 as description, quantity and price.
            // They are looked up from the promotion number in getmCampo11 and the quantity in
            // getmCampo4, then combined with getmCampo12 into the displayed message.
            String[] valoresPromocao=bf.retornaPromocaoDetalhes(classeSELECT.getmCampo11(),classeSELECT.getmCampo4());
            String promocaoDescricao=valoresPromocao[0];
            String promocaoQuantidade=valoresPromocao[1];
            String promocaoPreco=valoresPromocao[2];
            String mensagemPromocao=bf.montaMensagemPromocao(classeSELECT.getmCampo12(),promocaoDescricao,promocaoQuantidade,promocaoPreco);
            holder.promocao.setText(mensagemPromocao);
        }else{
            holder.promocao.setVisibility(View.GONE);
        }
        // Set on every bind, even when the promotion line is hidden. The listener captures this
        // row's item, so the dialog uses the getmCampo12 and getmCampo11 of the row that was
        // bound.
        holder.promocao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bf.montaAlerDialogPromocoes(context,classeSELECT.getmCampo12(),classeSELECT.getmCampo11());
            }
        });
    }
    @Override
        //adiciona o tamanho da RecyclerView
    public int getItemCount() {
        return CLASSE.size();
    }


    /**
     * Looks up the row's views once per holder. The card listener is attached here, not in
     * onBindViewHolder, so it reads the position when the tap happens.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView controle,descricao,produto,quantidade,valorTotal,desconto,combinacao,valorFlex,promocao;
        LinearLayout linearLayoutFlex;
        ViewHolder(View itemView){
            super(itemView);
            cardView=itemView.findViewById(R.id.itemProdutoCardview);
            controle=itemView.findViewById(R.id.listaPedidos_Controle);//Controle
            descricao=itemView.findViewById(R.id.listaPedidos_Descricao);//Descricao
            produto=itemView.findViewById(R.id.listaPedidos_Produto);//Produto
            quantidade=itemView.findViewById(R.id.listaPedidos_Quantidade);//Quantidade
            valorTotal=itemView.findViewById(R.id.listaPedidos_Total);//Total
            desconto=itemView.findViewById(R.id.listaPedidos_DescontoPorcento);//Desconto Porcento
            combinacao=itemView.findViewById(R.id.listaPedidos_Combinacao);//Combinação
            valorFlex=itemView.findViewById(R.id.listaPedidos_ValorFlex);//Valor Flex
            promocao=itemView.findViewById(R.id.listaPedidos_promocao);
            linearLayoutFlex=itemView.findViewById(R.id.layoutListaPedidosValorFlex);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAbsoluteAdapterPosition is read at tap time and passed on as is,
                    // including RecyclerView.NO_POSITION if the holder is no longer bound.
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }
    /**
     * Retorna a realização do click
     */
    private final MyAdapterListenerPedidos onClickListener;
    /**
     * Implemented by the screen that owns the list to react to a card tap, receiving the tapped
     * view and its adapter position.
     */
    public interface MyAdapterListenerPedidos {
        void cliqueCardview (View v, int position);
    }

}
