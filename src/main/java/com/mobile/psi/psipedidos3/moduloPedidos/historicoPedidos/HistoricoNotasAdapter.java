/*
 * Lists the invoices of a billing history as cards, one ClientesPOJO per row, each with a checkbox
 * showing whether DbHelper has that invoice recorded. While binding, notaUsadaHistorica decides
 * the checkbox state and a green card colour. Toggling the checkbox calls adicionaNotaLista with
 * true or false and switches the card between green and the alternating gray and blue. Taps on the
 * card are forwarded to the MyAdapterListener given to the constructor. The DbHelper is fetched in
 * onBindViewHolder and kept in mydb for the checkbox listeners.
 */
package com.mobile.psi.psipedidos3.moduloPedidos.historicoPedidos;

import android.content.Context;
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
 * Adaptador para a lista de cada nota do histórico de faturamento
 */
public class HistoricoNotasAdapter extends RecyclerView.Adapter<HistoricoNotasAdapter.ViewHolder>{
    /**
     * The list is stored as passed; rows are read from it by position and it supplies the item
     * count.
     */
    private final List<ClientesPOJO> CLASSE;
    private final Context context;
    private final MyAdapterListener onClickListener;
    /**
     * Stays null until the first bind assigns it. The checkbox listeners are only created during a
     * bind, so they always find it set.
     */
    private DbHelper mydb ;
    /**
     * Package-private, so only classes in this package can build the adapter.
     */
    HistoricoNotasAdapter(List<ClientesPOJO> selecaoPOJOS, Context context, MyAdapterListener onClickListener) {
        this.CLASSE = selecaoPOJOS;
        this.context=context;
        this.onClickListener = onClickListener;
    }
    @NonNull
    @Override
    public HistoricoNotasAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lista_historico_notas,viewGroup,false);
        return new HistoricoNotasAdapter.ViewHolder(v);
    }
    @Override
    public void onBindViewHolder(@NonNull final HistoricoNotasAdapter.ViewHolder holder, final int position) {
        // Even positions are gray and odd ones blue; the recorded-invoice check below may replace
        // this with green.
        if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
        } else {
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
        }
        final ClientesPOJO classeSELECT = CLASSE.get(position);
        // getInstance is called on every bind, and the result overwrites the shared mydb field.
        mydb=DbHelper.getInstance(context);
        holder.campo1.setText(classeSELECT.getmCampo1());           //NUMERO DA NOTA
        holder.campo2.setText(classeSELECT.getmCampo2());           //DATA FINANCEIRO
        holder.campo3.setText(classeSELECT.getmCampo3());           //OPERAÇÃO DESCRIÇÃO
        holder.campo4.setText(classeSELECT.getmCampo4());           //VALOR
        holder.campo5.setText(classeSELECT.getmCampo5());           //NOTA CONTROLE
        holder.pedidoCtr.setText(classeSELECT.getmCampo6());        //PEDIDO CTR
        holder.data.setText(classeSELECT.getmCampo7());             //DATA
        holder.condicao.setText(classeSELECT.getmCampo8());         //CONDICAO
        holder.empresa.setText(classeSELECT.getmCampo9());          //EMPRESA
        // The check uses getmCampo6 and getmCampo5 with "" and "0" in the last two arguments.
        // HistoricoNotasDetalhesAdapter passes a product code and a combination in those
        // positions.
        boolean estaGravado=mydb.notaUsadaHistorica(classeSELECT.getmCampo6(),classeSELECT.getmCampo5(),"","0");
        // The checkbox is set in both branches because a recycled holder keeps its previous
        // checked state. Only recorded invoices turn green; the others keep the alternating colour
        // set above.
        if(estaGravado){
            holder.adiciona.setChecked(true);
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
        }else{
            holder.adiciona.setChecked(false);
        }
        // An OnClickListener is used, not a checked-change listener, so the setChecked calls
        // during binding do not write to the database.
        holder.adiciona.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // By the time onClick runs, the CheckBox has already toggled, so isChecked gives
                // the new state chosen by the user.
                if(holder.adiciona.isChecked()){
                    holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.verdeClaro));
                    // The fields getmCampo6, getmCampo5, getmCampo9 and getmCampo7 are passed in
                    // that order, and the final true adds the entry; the else branch passes false.
                    mydb.adicionaNotaLista(classeSELECT.getmCampo6(),classeSELECT.getmCampo5(),
                            classeSELECT.getmCampo9(),classeSELECT.getmCampo7(),true);
                }else{
                    mydb.adicionaNotaLista(classeSELECT.getmCampo6(),classeSELECT.getmCampo5(),
                            classeSELECT.getmCampo9(),classeSELECT.getmCampo7(),false);
                    // Unchecking restores the same alternating colour rule used at bind time,
                    // based on the holder's current position.
                    if (holder.getAbsoluteAdapterPosition() % 2 == 0) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.cinzaBotaoSistema));
                    } else {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.azulFundoCentral));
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
     * Holds the row's views, looked up once; the card tap listener is attached here, so it is not
     * set again on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        private final CardView cardView;
        CheckBox adiciona;
        TextView campo1;//NUMERO DA NOTA
        TextView campo2;//DATA FINANCEIRO
        TextView campo3;//OPERAÇÃO DESCRIÇÃO
        TextView campo4;//VALOR
        TextView campo5;//NOTA CONTROLE
        TextView pedidoCtr;//PEDIDO CONTROLE
        TextView data;//DATA
        TextView condicao;//CONDICAO
        TextView empresa;//EMPRESA
        ViewHolder(View itemView){
            super(itemView);
            cardView=itemView.findViewById((R.id.cardviewHistoricoNotas));
            adiciona=itemView.findViewById(R.id.adicionaNota);
            campo1=itemView.findViewById(R.id.itemlistaHistoricoNotas_Nota);
            campo2=itemView.findViewById(R.id.itemlistaHistoricoNotas_Data);
            campo3=itemView.findViewById(R.id.itemlistaHistoricoNotas_OperacaoDesc);
            campo4=itemView.findViewById(R.id.itemlistaHistoricoNotas_Total);
            campo5=itemView.findViewById(R.id.itemlistaHistoricoNotas_NotaControle);
            pedidoCtr=itemView.findViewById(R.id.itemlistaHistoricoNotas_PedidoCtr);
            data=itemView.findViewById(R.id.itemlistaHistoricoNotas_DataCorreta);
            condicao=itemView.findViewById(R.id.itemlistaHistoricoNotas_Condicao);
            empresa=itemView.findViewById(R.id.itemlistaHistoricoNotas_EmpresaControle);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens and handed to the listener as is.
                    onClickListener.cliqueCardview(v,getAbsoluteAdapterPosition());
                }
            });
        }
    }
    /**
     * Método para pegar o valor do click
     */
    public interface MyAdapterListener {//cria a interface para uso do click do cardview
        /**
         * Called with the tapped card view and the holder's adapter position at tap time.
         */
        void cliqueCardview (View v, int position);
    }
}
