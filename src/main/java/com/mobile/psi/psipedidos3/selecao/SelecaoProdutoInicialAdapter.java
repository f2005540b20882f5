/*
 * Fills lista_produtos_inicial cards for a product list: fields 1 to 5 of each SelecaoPOJO row,
 * plus stock and a unit price. The stock is read from DbHelper.estoqueProduto, using the product
 * key in field 2, on every bind. The unit price goes through BancoDeFuncoes: one equal to "0"
 * turns the card vermelhoFundoInicial, and any other price is formatted with formataUnitario. Card
 * taps go to the caller's listener with the tapped adapter position.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

import java.util.List;

public class SelecaoProdutoInicialAdapter
        extends RecyclerView.Adapter<SelecaoProdutoInicialAdapter.ViewHolderIni> {

    private final List<SelecaoPOJO> CLASSE;
    private final Context context;
    private final SelecaoProdutoInicialAdapter.MyAdapterListener onClickListener;

    public SelecaoProdutoInicialAdapter (List<SelecaoPOJO> selecaoPOJOS, Context context, MyAdapterListener listener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = listener;
    }

    @Override
    public ViewHolderIni onCreateViewHolder (ViewGroup parent,int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lista_produtos_inicial, parent,false);
        return new ViewHolderIni(v);
    }

    @Override
    public void onBindViewHolder (ViewHolderIni holder,int position) {
        String valorUnitario;
        String controleProduto;
        String estoque;
        // First sets the alternating colour: position 0 gets cinzaBotaoSistema and 1 gets
        // azulFundoCentral. The price check below may then override it.
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.azulFundoCentral));
        }
        SelecaoPOJO classeSELECT = CLASSE.get(position);
        // A local database call runs on the binding thread for each bound card, so scrolling
        // triggers one stock lookup per card.
        DbHelper mydb = DbHelper.getInstance(context);
        holder.descricao.setText(classeSELECT.getmCampo1());
        // Field 2 is both shown and used as the key for the stock lookup.
        controleProduto = classeSELECT.getmCampo2();
        holder.controleProduto.setText(controleProduto);
        holder.estruturado.setText(classeSELECT.getmCampo3());
        holder.unidade.setText(classeSELECT.getmCampo4());
        holder.alternativo.setText(classeSELECT.getmCampo5());
        estoque = mydb.estoqueProduto(controleProduto);
        // Both branches give valorUnitario the value "0".
        if("0".equals("")){
            valorUnitario="0";
        }else{
            valorUnitario="0";
        }
        BancoDeFuncoes bf = new BancoDeFuncoes();
        // The red colour is set after the alternating colour, so it wins. It is written again on
        // every bind, so a recycled card gets the right colour for its row.
        if (bf.valorIgualPSi(valorUnitario,"0")){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.vermelhoFundoInicial));
        }else {
            // Only values that do not equal "0" are formatted. A zero price is displayed as the
            // raw string "0".
            valorUnitario = bf.formataUnitario(context,valorUnitario);
        }
        // estoque is shown as DbHelper returned it, with no null or empty handling here.
        holder.estoque.setText(estoque);
        holder.valorUnitario.setText(valorUnitario);
    }

    @Override
    public int getItemCount () {
        return CLASSE.size();
    }

    class ViewHolderIni extends RecyclerView.ViewHolder{
        private final CardView cardView;
        TextView descricao;
        TextView controleProduto;
        TextView estruturado;
        TextView unidade;
        TextView estoque;
        TextView valorUnitario;
        TextView alternativo;

        ViewHolderIni (View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.selecaoProdutoInicial_Cardview);
            this.descricao = itemView.findViewById(R.id.listaProdutosInic_Descricao);
            this.controleProduto = itemView.findViewById(R.id.listaProdutosInic_Produto);
            this.estruturado = itemView.findViewById(R.id.listaProdutosInic_Estruturado);
            this.unidade = itemView.findViewById(R.id.listaProdutosInic_Unidade);
            this.estoque = itemView.findViewById(R.id.listaProdutosInic_Estoque);
            this.valorUnitario = itemView.findViewById(R.id.listaProdutosInic_Valor);
            this.alternativo = itemView.findViewById(R.id.listaProdutosInic_Alternativo);

            itemView.findViewById(R.id.selecaoProdutoInicial_Cardview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position at the moment of the tap, so the listener indexes the
                    // same list the adapter was given.
                    onClickListener.cliqueCardview(v,getAdapterPosition());
                }
            });
        }
    }

    public interface MyAdapterListener{
        void cliqueCardview(View v,int position);
    }
}
