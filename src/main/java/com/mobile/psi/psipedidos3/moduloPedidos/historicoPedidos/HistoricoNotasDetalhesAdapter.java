/*
 * Lists the products of one invoice from the billing history, one ClientesPOJO per row. getmCampo9
 * decides whether a product is active: "false" makes the card red and hides the checkbox. For rows
 * where it is "true", the checkbox shows whether DbHelper has the product recorded, checked
 * through notaUsadaHistorica. Toggling the checkbox calls adicionaProdutoHistoricoLista and
 * recolours the card. The combination line is filled through descricaoCombinacao, and the cards
 * have no tap handler.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.historicoPedidos;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesPOJO;

import java.util.List;

/**
 * Adapter dos produtos de cada nota do histórico
 */
public class HistoricoNotasDetalhesAdapter extends RecyclerView.Adapter<HistoricoNotasDetalhesAdapter.ViewHolderNot>{
    private final List<ClientesPOJO> CLASSE;
    /**
     * Static, so every instance of this adapter shares it. Each bind and each checkbox tap
     * overwrites it, so it only holds the current row's value right after it is assigned.
     */
    private static String produtoAtivo;
    /**
     * Assigned from DbHelper.getInstance on every bind; it is only used after a bind has run.
     */
    private DbHelper mydb ;
    private final Context context;

    /**
     * Unlike the invoice list adapter, this one takes no click listener.
     */
    HistoricoNotasDetalhesAdapter(List<ClientesPOJO> selecaoPOJOS, Context context){
        this.CLASSE = selecaoPOJOS;
        this.context=context;
    }
    @NonNull
    @Override
    public HistoricoNotasDetalhesAdapter.ViewHolderNot onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_historico_notas_detalhes,viewGroup,false);
        return new ViewHolderNot(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final ViewHolderNot holder, final int position) {
        // Even positions are gray and odd ones blue; the active flag and the recorded check below
        // may replace this colour.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        final ClientesPOJO classeSELECT = CLASSE.get(position);
        mydb=DbHelper.getInstance(context);
        produtoAtivo=classeSELECT.getmCampo9();
        // INVISIBLE hides the checkbox but keeps its space, so inactive rows keep the same layout.
        // Any value other than "false" shows the checkbox, but only "true" gets its checked state
        // and click handling below.
        if(produtoAtivo.equals("false")){//PRODUTO ATIVO
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.vermelhoFundoInicial));
            holder.adiciona.setVisibility(View.INVISIBLE);
        }else{
            holder.adiciona.setVisibility(View.VISIBLE);
        }
        holder.campo1.setText(classeSELECT.getmCampo1());           //NUMERO ESTRUTURADO
        holder.campo2.setText(classeSELECT.getmCampo2());           //CODIGO DO PRODUTO
        holder.campo3.setText(classeSELECT.getmCampo3());           //NOME DO PRODUTO
        holder.campo4.setText(classeSELECT.getmCampo4());           //QUANTIDADE
        holder.campo5.setText(classeSELECT.getmCampo5());           //VALOR
        holder.notaControle.setText(classeSELECT.getmCampo6());     //NOTA CONTROLE
        holder.pedidoCtr.setText(classeSELECT.getmCampo7());        //PEDIDO CONTROLE
        holder.data.setText(classeSELECT.getmCampo8());             //DATA
        // An empty getmCampo10 hides the combination line. Otherwise its text comes from
        // descricaoCombinacao, using product code getmCampo2, the combination getmCampo10 and "".
        if(classeSELECT.getmCampo10().equals("")){
            holder.combinacao.setVisibility(View.GONE);
        }else{
            holder.combinacao.setText(mydb.descricaoCombinacao(classeSELECT.getmCampo2(),classeSELECT.getmCampo10(),""));
            holder.combinacao.setVisibility(View.VISIBLE);
        }
        // The lookup uses the order control, invoice control, product code and combination. It
        // runs for every row, but its result is used only for active products.
        boolean estaGravado=mydb.notaUsadaHistorica(classeSELECT.getmCampo7(),classeSELECT.getmCampo6(),
                classeSELECT.getmCampo2(),classeSELECT.getmCampo10());
        // Only for active rows, the checked state is reset from the database, because a recycled
        // checkbox keeps its previous state; a recorded product turns the card green.
        if(produtoAtivo.equals("true")) {

            if (estaGravado) {
                holder.adiciona.setChecked(true);
                holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
            } else {
                holder.adiciona.setChecked(false);
            }
        }
        holder.adiciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static field is read again from this row's item, because another row's bind
                // may have overwritten it after this row was bound.
                produtoAtivo=classeSELECT.getmCampo9();
                if(produtoAtivo.equals("true")) {
                    // The CheckBox has already toggled when onClick runs, so isChecked is the
                    // state the user just chose.
                    if (holder.adiciona.isChecked()) {
                        // Writes getmCampo10 to the log under the tag "teste" at error level
                        // before recording the product.
                        Log.e("teste", "<<" + classeSELECT.getmCampo10(), null);
                        // The leading true adds the entry, followed by getmCampo7, getmCampo6,
                        // getmCampo2, getmCampo4, getmCampo5, getmCampo8 and getmCampo10; the else
                        // branch sends the same fields with false.
                        mydb.adicionaProdutoHistoricoLista(true, classeSELECT.getmCampo7(), classeSELECT.getmCampo6(),
                                classeSELECT.getmCampo2(), classeSELECT.getmCampo4(), classeSELECT.getmCampo5(),
                                classeSELECT.getmCampo8(), classeSELECT.getmCampo10());
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
                    } else {
                        mydb.adicionaProdutoHistoricoLista(false, classeSELECT.getmCampo7(), classeSELECT.getmCampo6(),
                                classeSELECT.getmCampo2(), classeSELECT.getmCampo4(), classeSELECT.getmCampo5(),
                                classeSELECT.getmCampo8(), classeSELECT.getmCampo10());
                        // Unchecking restores the alternating colour based on the holder's current
                        // position.
                        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
                            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
                        } else {
                            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
                        }
                    }
                }
            }
        });
    }
    @Override
        //adiciona o tamanho da RecyclerView
    public int getItemCount() {
        return CLASSE.size();
    }


    /**
     * Looks up the row's views once per holder; no listener is attached here.
     */
    class ViewHolderNot extends RecyclerView.ViewHolder{
        private final CardView cardView;
        CheckBox adiciona;
        TextView campo1;//NUMERO ESTRUTURADO
        TextView campo2;//CODIGO DO PRODUTO
        TextView campo3;//NOME DO PRODUTO
        TextView combinacao;//CODIGO DA COMBINACAO
        TextView campo4;//QUANTIDADE
        TextView campo5;//VALOR
        TextView notaControle;//NOTA CONTROLE
        TextView pedidoCtr;//PEDIDO CONTROLE
        TextView data;//DATA
        ViewHolderNot(View itemView){
            super(itemView);
            cardView=itemView.findViewById(R.id.cardviewHistoricoNotasDetalhes);
            adiciona=itemView.findViewById(R.id.adicionaNotaDetalhes);
            campo1=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Estruturado);
            campo2=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Codigo);
            campo3=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Produto);
            combinacao=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Combinacao);
            campo4=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Quantidade);
            campo5=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_Valor);
            notaControle=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_NotaCtr);
            pedidoCtr=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_PedidoCtr);
            data=itemView.findViewById(R.id.itemListaHistoricoNotasDetalhes_DataCorreta);
        }
    }
}
