/*
 * Shows a list of SelecaoPOJO rows in a RecyclerView, one lista_cidade card per row, and passes
 * card taps to a listener supplied by the caller. onCreateViewHolder inflates a card and
 * ViewHolderCid finds its four text views and attaches the click handler; onBindViewHolder then
 * fills them from fields 1 to 4 of the row at that position and sets the card's alternating
 * colour. The adapter keeps the caller's list reference, so getItemCount and each bind read
 * whatever the list holds at that moment.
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

import java.util.List;

public class SelecaoCidadeAdapter
        extends RecyclerView.Adapter<SelecaoCidadeAdapter.ViewHolderCid>{

    /**
     * Rows shown by the adapter; each one needs at least fields 1 to 4 set, since binding reads
     * all four.
     */
    private final List<SelecaoPOJO> CLASSE;
    private final Context context;
    private final MyAdapterListener onClickListener;

    /**
     * Package-private, so only classes in this package can build this adapter.
     */
    SelecaoCidadeAdapter(List<SelecaoPOJO> selecaoPOJOS, Context context, MyAdapterListener onClickListener) {
        this.CLASSE = selecaoPOJOS;
        this.context = context;
        this.onClickListener = onClickListener;
    }

    @Override
    public ViewHolderCid onCreateViewHolder (ViewGroup viewGroup,int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_cidade,viewGroup,false);
        return new ViewHolderCid(v);
    }

    @Override
    public void onBindViewHolder (ViewHolderCid holder, int position) {
        // Even positions get cinzaBotaoSistema and odd ones azulFundoCentral, so positions 0, 1, 2
        // get cinzaBotaoSistema, azulFundoCentral, cinzaBotaoSistema. Both branches set a colour
        // because a recycled card would otherwise keep the colour of the row it showed before.
        if(holder.getAbsoluteAdapterPosition() % 2 == 0){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.cinzaBotaoSistema));
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context,R.color.azulFundoCentral));
        }
        SelecaoPOJO classeSELECT = CLASSE.get(position);
        String controleCidade = classeSELECT.getmCampo1();
        holder.controle.setText(controleCidade);
        holder.nome.setText(classeSELECT.getmCampo2());
        holder.estado.setText(classeSELECT.getmCampo3());
        // Only the state view is upper-cased, and only on screen; the stored text is unchanged.
        holder.estado.setAllCaps(true);
        holder.numeroClientes.setText(classeSELECT.getmCampo4());
    }

    @Override
    public int getItemCount () {
        return CLASSE.size();
    }

    class ViewHolderCid extends RecyclerView.ViewHolder {

        TextView controle;
        TextView nome;
        TextView estado;
        TextView numeroClientes;
        private final CardView cardView;

        public ViewHolderCid (View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(R.id.itemCidadeCardview);
            this.controle = itemView.findViewById(R.id.listaCidade_Controle);
            this.nome = itemView.findViewById(R.id.listaCidade_Nome);
            this.estado = itemView.findViewById(R.id.listaCidade_Estado);
            this.numeroClientes = itemView.findViewById(R.id.listaCidade_numeroClientes);

            // The position is read when the tap happens, not when the holder is built, so the
            // listener gets the row the card currently shows.
            itemView.findViewById(R.id.itemCidadeCardview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }

    /**
     * Callers implement this to learn which card was tapped and at which adapter position.
     */
    public interface MyAdapterListener{
        void cliqueCardview(View v,int position);
    }
}
